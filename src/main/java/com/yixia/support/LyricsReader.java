/*
 * Extracts a lyrics text block stored in the tail of a media file, read either from the app's
 * assets or from a file path. The whole file is loaded into memory. Lyrics are taken from its
 * final 4096 bytes only when a trailing tag, compared through TagEncoder, marks them as present.
 */
package com.yixia.support;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class LyricsReader {
    public LyricsReader() {

    }

    /**
     * Returns null when the file cannot be read, is 8192 bytes or shorter, or lacks the tag.
     * Returns "" when the length field is unreadable or out of range. With cacheFolderFile false,
     * filePath names an asset and a context is required.
     */
    public static String readLyrics(final String filePath, final boolean cacheFolderFile, final Context context) {
        String lyrics = null;

        byte[] fileBuffer = null;

        try {
            if (!cacheFolderFile) {
                if (context == null) return lyrics;

                InputStream is = context.getAssets().open(filePath);
                try {
                    fileBuffer = IOUtils.toByteArray(is);
                } finally {
                    IOUtils.closeQuietly(is);
                }
            } else {
                File file = new File(filePath);
                long length = file.length();

                InputStream is = new BufferedInputStream(new FileInputStream(file));
                try {
                    fileBuffer = IOUtils.toByteArray(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(is);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (fileBuffer != null) {
            byte[] bufferLast4096 = new byte[4096];
            byte[] lyrics200b = null;

            int fileLength = fileBuffer.length;

            // Files of 8192 bytes or less are never searched.
            if (fileLength > 8192) {
                System.arraycopy(fileBuffer, fileLength - 4096, bufferLast4096, 0, 4096);
                String beginLyricsTag = TagEncoder.encode("LYRICS200");

                byte[] lyricsTagBuffer = new byte[9];
                System.arraycopy(bufferLast4096, bufferLast4096.length - 9, lyricsTagBuffer, 0, lyricsTagBuffer.length);
                String strLyricsTag = TagEncoder.encodeBytes(lyricsTagBuffer);

                // tail layout: lyrics text, 6-digit length, 9-byte tag
                int lyricsLength = bufferLast4096.length - 9 - 6;

                // lyricsLength is the offset 4096 - 9 - 6 = 4081 inside the tail, where the
                // six-digit length field starts; the text ends just before it.
                if (strLyricsTag.equalsIgnoreCase(beginLyricsTag)) {
                    lyrics200b = new byte[6];
                    System.arraycopy(bufferLast4096, lyricsLength, lyrics200b, 0, lyrics200b.length);
                    String strLengthTag = new String(lyrics200b);
                    int len;

                    try {
                        len = Integer.parseInt(strLengthTag);
                        // Values above 30 are reduced by 30 before use, so a field of "000130"
                        // gives 100.
                        if (len > 30) {
                            len -= 30;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "";
                    }

                    if (len < 0 || len > lyricsLength) {
                        return "";
                    }

                    lyrics200b = new byte[len];
                    // Continuing that example, bytes 3981 to 4080 of the tail are decoded with the
                    // platform charset. A len above 4081 was already rejected just before.
                    System.arraycopy(bufferLast4096, lyricsLength - len, lyrics200b, 0, lyrics200b.length);

                    lyrics = new String(lyrics200b);
                }
            }
        }

        return lyrics;
    }
}
