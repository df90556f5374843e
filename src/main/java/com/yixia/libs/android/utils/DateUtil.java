/*
 * Formats durations and timestamps as display text.
 */
package com.yixia.libs.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts: a countdown as mm:ss (h:mm:ss from an hour on) and a moment as its date and time.
 */
public class DateUtil {

    public static String formatSeconds(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        // For example, 3725 gives h 1, m 2, s 5, so "1:02:05", and 125 gives "02:05".
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatTime(long millis) {
        // A new formatter is made on each call and uses the device's locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
