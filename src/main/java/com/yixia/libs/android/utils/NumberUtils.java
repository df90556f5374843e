/*
 * Delegates to TextUtils2.parseInt, which trims the text and gives 0 for null.
 */
package com.yixia.libs.android.utils;

/**
 * Number parsing that gives 0 for text that is no number.
 */
public class NumberUtils {

    public static int toInt(String value) {
        return TextUtils2.parseInt(value);
    }
}
