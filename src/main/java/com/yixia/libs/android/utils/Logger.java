/*
 * Gates log, debug and info output on the static flag set by setDebug; error always writes. log
 * and debug behave the same, both using Log.d.
 */
package com.yixia.libs.android.utils;

import android.util.Log;

/**
 * The library's debug log; only written when debug is on.
 */
public class Logger {
    private static final String TAG = "Logger";
    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        // Written whatever setDebug was given.
        Log.e(tag, String.valueOf(msg));
    }
}
