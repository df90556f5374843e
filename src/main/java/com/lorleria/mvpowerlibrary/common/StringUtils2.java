/*
 * Null-safe string equality and emptiness checks, plus Base64 helpers that return null for null or
 * empty input.
 */
package com.lorleria.mvpowerlibrary.common;

import android.util.Base64;

public class StringUtils2 {
    public static boolean stringEquals(String string1,String string2){
        boolean ret = false;
        if (string1 == null || string2 == null) {
            ret = (string1 == string2);
        }else{
            ret = (string1.equals(string2));
        }
        return ret;
    }

    public static boolean isNullOrEmpty(String string){
        if(string == null){
            return true;
        }
        if(string.isEmpty()){
            return true;
        }
        return false;
    }

    public static String encodeBase64(String input) {
        if (input == null || input.length() <= 0) {
            return null;
        }else {
            // Base64.DEFAULT breaks its output every 76 characters, so newlines are removed to
            // keep the encoded text on one line; bytes use the platform default charset, which
            // decodeBase64 also uses.
            return Base64.encodeToString(input.getBytes(), Base64.DEFAULT).replace("\n", "");
        }
    }
    public static String decodeBase64(String input) {
        if (input == null || input.length() <= 0) {
            return null;
        }else {
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException.
            byte[] arr = Base64.decode(input, Base64.DEFAULT);
            return new String(arr);
        }
    }
}
