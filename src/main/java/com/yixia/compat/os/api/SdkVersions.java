/*
 * Compares the running SDK level with fixed Android version codes.
 */
package com.yixia.compat.os.api;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public class SdkVersions {

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
