/*
 * Static helpers that turn a path or file into its extension, MIME type, MD5 and length, each
 * returning an empty value instead of failing.
 */
package com.yixia.upload.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File facts the upload API records.
 */
public class FileUtils2 {

    /** The part after the last dot of the name, without the dot; "" when there is none. */
    public static String getFileExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // A dot before the last slash belongs to a folder: a.b/clip gives "", while clip.tar.gz
        // gives gz.
        int slash = name.lastIndexOf('/');
        return dot > slash ? name.substring(dot + 1) : "";
    }

    /** Lower-case hex MD5 of the file's bytes; "" when it can't be read. */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[16384];
            // Streams the file in 16 KB reads, so it is never held in memory whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps the leading zero, so every byte adds exactly two characters and the
                // result is 32 long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The MIME type of the path's extension; "" when unknown. */
    public static String getMimeType(String path) {
        // Lower-casing lets CLIP.MP4 find the same type as clip.mp4.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(path).toLowerCase());
        return type == null ? "" : type;
    }

    public static long getFileLength(String path) {
        // A missing file also gives 0, since File.length returns 0 for it.
        return path == null ? 0 : new File(path).length();
    }
}
