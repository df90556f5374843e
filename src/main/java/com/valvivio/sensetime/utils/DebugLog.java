/*
 * Writes messages to the Android debug log under one fixed tag, but only while debugEnabled is
 * true.
 */
package com.valvivio.sensetime.utils;

import android.util.Log;

public class DebugLog {

    private static boolean debugEnabled = false;

    public static void log(String msg) {
        if (debugEnabled) {
            Log.d("yzb_sensetime", msg);
        }
    }
}
