// Stand-in for the ad SDK's helpers (com.yixia.common.util).
package com.yixia.common.util;

import android.content.Context;

/** Holds the app's context for the ad SDK. */
public class AppContextHolder {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }
}
