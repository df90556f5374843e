/*
 * Encrypts UTF-8 text with AES/ECB/PKCS5Padding, using the 16-byte MD5 digest of the phrase as
 * key. For the same text and phrase it always returns the same string.
 */
package com.yixia.libs.android.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of a text with a key phrase (the key is the MD5 of the phrase), as Base64.
 */
public class CryptoUtils {

    public static String encrypt(String text, String keyPhrase) throws Exception {
        Charset utf8 = Charset.forName("UTF-8");
        byte[] key = MessageDigest.getInstance("MD5").digest(keyPhrase.getBytes(utf8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // NO_WRAP keeps the Base64 on one line. A null text or phrase throws NullPointerException.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(utf8)), Base64.NO_WRAP);
    }
}
