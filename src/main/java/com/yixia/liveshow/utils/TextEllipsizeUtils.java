/*
 * A single static helper that cuts text to a length limit.
 */
package com.yixia.liveshow.utils;

/**
 * Shortens text for narrow places.
 */
public class TextEllipsizeUtils {

    /** The text cut to max characters with "…" after it when longer; null becomes "". */
    public static String ellipsize(String text, int max) {
        if (text == null) {
            return "";
        }
        if (text.length() <= max) {
            return text;
        }
        // "abcdef" with max 4 gives "abcd…", five characters; a negative max makes substring
        // throw.
        return text.substring(0, max) + "\u2026";
    }
}
