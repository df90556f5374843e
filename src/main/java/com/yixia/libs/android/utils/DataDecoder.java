/*
 * Decodes with the default flags, so line breaks in the input are accepted. Malformed Base64
 * throws IllegalArgumentException.
 */
package com.yixia.libs.android.utils;

import android.util.Base64;

/**
 * Reads a reply body sent in Base64 transport form.
 */
public class DataDecoder {

    public static byte[] decode(byte[] content) {
        return Base64.decode(content, Base64.DEFAULT);
    }
}
