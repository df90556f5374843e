/*
 * Makes report signatures as MD5 hex strings.
 */
package com.valvivio.statistics.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signature of report envelopes: the MD5 of the signed text, as lower-case hex.
 */
public class SignUtil {

    /**
     * Hashes the UTF-8 bytes and writes each of the 16 digest bytes as two lower-case hex digits,
     * 32 characters in all. %02x keeps leading zeros, so byte 0x0a becomes 0a. A null text throws
     * NullPointerException.
     */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
