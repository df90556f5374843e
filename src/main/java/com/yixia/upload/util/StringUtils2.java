/*
 * Null-safe empty checks; whitespace alone counts as not empty.
 */
package com.yixia.upload.util;

/**
 * Empty checks of the upload library.
 */
public class StringUtils2 {

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for any string of length 1 or more.
     */
    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
