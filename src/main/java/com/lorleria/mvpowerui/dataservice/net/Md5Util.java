/*
 * Computes the lowercase hexadecimal MD5 of a byte array. It uses one MessageDigest created in the
 * static initialiser and shared by every call. md5Hex resets that digest, hashes the input, then
 * writes each of the 16 result bytes as two hex characters, giving a 32-character string.
 */
package com.lorleria.mvpowerui.dataservice.net;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    protected static final char hexDigits[] = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    protected static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e("FileMD5", "MessageDigest init failed");
            e.printStackTrace();
        }
    }

    public static String md5Hex(byte[] bytes) {
        // reset discards any input left in the shared digest from an earlier call that did not
        // finish.
        digest.reset();
        digest.update(bytes);
        return toHex(digest.digest());
    }

    private static String toHex(byte bytes[]) {
        return toHex(bytes, 0, bytes.length);
    }

    private static String toHex(byte bytes[], int start, int length) {
        StringBuffer hexChars = new StringBuffer(length * 2);
        for (int i = start, end = start + length; i < end; i++) {
            appendHexByte(bytes[i], hexChars);
        }

        return hexChars.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buffer) {
        // The mask keeps the sign-extended byte from producing a negative index. For example, byte
        // 0xA7 gives (0xA0 >> 4) = 10 for 'a' and 0x7 for '7', so it appends "a7".
        char high = hexDigits[(b & 0xf0) >> 4];
        char low = hexDigits[b & 0xf];
        buffer.append(high);
        buffer.append(low);
    }
}
