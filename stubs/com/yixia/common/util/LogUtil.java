// Stand-in for the ad SDK's helpers (com.yixia.common.util).
package com.yixia.common.util;

import android.util.Log;

/** The ad SDK's log. */
public class LogUtil {
    public static void error(String where, Throwable e) {
        Log.e("YXAdSdk", where, e);
    }
}
