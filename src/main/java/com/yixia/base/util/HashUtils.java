/*
 * Hashes the UTF-8 bytes of the text with MD5 and writes each of the 16 digest bytes as two hex
 * digits.
 */
package com.yixia.base.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string as 32 lower-case hex digits. A null string hashes as "".
 */
public class HashUtils {

    public static String encode(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // The mask gives 0..255 and %02x pads to two digits, so a byte of 10 prints "0a"
                // and the result is always 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
