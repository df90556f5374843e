/*
 * Inflates a whole gzip byte array in memory, copying the stream out in 1 KB chunks until it ends.
 */
package com.yixia.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks a gzip body.
 */
public class GzipUtil {

    public static byte[] decompress(byte[] data) throws IOException {
        // The constructor reads the gzip header at once, so data that is not gzip fails here with
        // an IOException.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
