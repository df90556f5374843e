/*
 * Writes debug-level lines only while the static enabled flag is set, under the fixed tag or a
 * given one.
 */
package com.yixia.libs.android.net2.log;

import android.util.Log;

/**
 * Log of the HTTP client; written when the client's debug flag is on.
 */
public class HttpLogger {
    private static final String TAG = "HttpLogger";
    public static boolean enabled;

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            Log.d(tag, String.valueOf(msg));
        }
    }
}
