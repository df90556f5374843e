/*
 * Turns text or bytes into lowercase hex, two digits per byte.
 */
package com.yixia.support;

import java.nio.charset.Charset;

/**
 * Tags in a comparable form: the hex digits of their bytes (text as ISO-8859-1).
 */
public class TagEncoder {

    public static String encode(String tag) {
        return encodeBytes(tag.getBytes(Charset.forName("ISO-8859-1")));
    }

    public static String encodeBytes(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes the byte unsigned, so -1 gives ff; characters outside
            // ISO-8859-1 are replaced by '?' and so become 3f.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
