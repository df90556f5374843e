/*
 * Every string method here is an alias of valueOf. The number methods call parseInt or parseLong,
 * which pass through valueOf and trim first.
 */
package com.yixia.libs.android.utils;

/**
 * Null-safe conversions between text and numbers: null becomes "" and text that is no number
 * becomes 0.
 */
public class TextUtils2 {

    public static String valueOf(Object value) {
        // Uses the object's own string form, so the number 5 becomes "5".
        return value == null ? "" : String.valueOf(value);
    }

    public static String toString(Object value) {
        return valueOf(value);
    }

    public static String asString(Object value) {
        return valueOf(value);
    }

    public static String safeToString(Object value) {
        return valueOf(value);
    }

    public static String toStringValue(Object value) {
        return valueOf(value);
    }

    public static String toText(Object value) {
        return valueOf(value);
    }

    public static String nullToEmpty(Object value) {
        return valueOf(value);
    }

    public static int parseInt(Object value) {
        try {
            // For example, " 42 " gives 42. "4.2", null (turned into "") and values beyond int
            // range throw NumberFormatException and give 0.
            return Integer.parseInt(valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(Object value) {
        return parseInt(value);
    }

    public static long parseLong(Object value) {
        try {
            // The same rules apply at long range: "3000000000" gives 3000000000 here but 0 from
            // parseInt.
            return Long.parseLong(valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static long toLong(Object value) {
        return parseLong(value);
    }
}
