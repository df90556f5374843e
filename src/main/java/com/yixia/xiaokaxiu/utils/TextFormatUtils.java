/*
 * Checks text for null or empty, and shortens counts past 9999 into the ten-thousand unit.
 */
package com.yixia.xiaokaxiu.utils;

import java.util.Locale;

/**
 * Small text helpers: empty checks and short display of counts.
 */
public class TextFormatUtils {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Counts under 10000 are shown as they are; larger ones in units of 10000 (万) with one
     * decimal, for example 12345 gives "1.2万" and 20000 gives "2万".
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Locale.US keeps the decimal point a dot on any device, which the ".0" check below relies
        // on. %.1f rounds, so 99999 gives 9.9999, then "10.0", then "10万".
        String text = String.format(Locale.US, "%.1f", count / 10000.0);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "万";
    }
}
