/*
 * Gzip helpers for the binary WebSocket frames: compress turns a string into gzip bytes and
 * decompress reverses it. Both log and swallow errors, returning null and "" respectively.
 */
package com.valvivio.im.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    private static Gson gson = null;

    /**
     * 经过压缩
     *
     * @param msg
     * @return
     */
    public static byte[] compress(String msg) {
        // Null or empty input also yields null. getBytes uses the platform default charset while
        // decompress decodes UTF-8; they agree where the default is UTF-8, as on Android.
        byte[] result = null;
        if (!TextUtils.isEmpty(msg)) {
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                GZIPOutputStream writer = new GZIPOutputStream(os);
                writer.write(msg.getBytes());
                // Closing writes the gzip trailer; reading os before this would give truncated
                // data.
                writer.close();
                result = os.toByteArray();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return result;
    }

    /**
     * 进行解压缩
     *
     * @param data
     * @return
     */
    public static String decompress(byte[] data) {
        String result = "";
        if (data != null) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            try {
                ByteArrayInputStream inStream = new ByteArrayInputStream(data);
                GZIPInputStream zipStream = new GZIPInputStream(inStream);

                int readBytes = 0;
                byte[] b = new byte[1024];
                // read returns -1 at the end of the stream, ending the loop; each pass copies up
                // to 1024 bytes.
                while ((readBytes = zipStream.read(b)) >= 0) {
                    outStream.write(b, 0, readBytes);
                }
                result = outStream.toString("UTF-8");
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return result;
    }
}
