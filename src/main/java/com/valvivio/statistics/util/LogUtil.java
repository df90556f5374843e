/*
 * Debug logging under one tag. The volatile flag lets a setDebug call on any thread take effect
 * for later log calls, and String.valueOf turns a null message into the text null.
 */
package com.valvivio.statistics.util;

import android.util.Log;

/**
 * Debug log of the report code; silent unless debug is on.
 */
public class LogUtil {
    private static final String TAG = "LogReport";
    private static volatile boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String message) {
        if (debug) {
            Log.d(TAG, String.valueOf(message));
        }
    }
}
