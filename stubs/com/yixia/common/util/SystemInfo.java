// Stand-in for the ad SDK's helpers (com.yixia.common.util).
package com.yixia.common.util;

import android.content.Context;
import android.os.Build;

/** The device's system facts the ad SDK sends with its loads. */
public class SystemInfo {
    private static String model;
    private static String osVersion;

    public static void init(Context context) {
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
    }
}
