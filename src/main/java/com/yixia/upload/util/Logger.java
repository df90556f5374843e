/*
 * Thin static wrapper over android.util.Log, with one method per level.
 */
package com.yixia.upload.util;

import android.util.Log;

/**
 * Log output of the upload library, written to the Android log under the given tag.
 */
public class Logger {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into "null"; android.util.Log itself rejects a null
        // message.
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
