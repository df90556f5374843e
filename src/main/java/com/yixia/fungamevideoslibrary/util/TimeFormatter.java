/*
 * Turns milliseconds into mm:ss, padding single digits with a zero; e.g. 125000 gives 2 minutes
 * and 5 seconds, so "02:05".
 */
package com.yixia.fungamevideoslibrary.util;

/**
 * 把毫秒数处理成 00:00 的格式
 */

public class TimeFormatter {

    public static String formatDuration(int milliseconds) {
        int mt = milliseconds / 1000 / 60;
        String mt1 = String.valueOf(mt).length() == 2 ? "" + mt + ":" : "0" + mt + ":";
        int ms = milliseconds / 1000 % 60;
        String ms1 = String.valueOf(ms).length() == 2 ? "" + ms : "0" + ms;
        return mt1 + ms1;
    }
}
