/*
 * Writes error-level lines, which are not gated by any flag, showing a null message as "null".
 */
package com.yixia.libs.android.utils;

import android.util.Log;

/**
 * Short log calls.
 */
public class L {

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
