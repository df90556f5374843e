/*
 * Hashing the key with MD5 always yields 16 bytes, so any key length gives AES-128. Example: a
 * 5-byte text pads to one 16-byte block, which is 24 Base64 characters. A 16-byte text gains a
 * full padding block and gives 32 bytes.
 */
package tv.garvoza.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of a text under the MD5 of the given key, as Base64 without line breaks.
 */
public class EncryptUtil {

    public static String encrypt(String text, String key) throws Exception {
        // A null key or text throws NullPointerException when getBytes is called on it.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
