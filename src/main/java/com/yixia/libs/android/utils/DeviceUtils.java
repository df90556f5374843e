/*
 * Reads device and app facts from the running application instance on every call; nothing is
 * cached here. Each network query creates a new NetworkInfoHelper.
 */
package com.yixia.libs.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.yixia.base.BasicApplication;
import com.yixia.base.util.HashUtils;
import com.yixia.base.util.NetworkInfoHelper;
import com.yixia.libs.android.SXBaseApplication;

/**
 * Facts about this device and app for the library's requests, read from the running application.
 */
public class DeviceUtils {

    /**
     * Every method here depends on SXBaseApplication having an instance.
     */
    private static Context context() {
        return SXBaseApplication.getInstance();
    }

    /** The app's device id (kept once made, see BasicApplication). */
    public static String getDeviceId() {
        return BasicApplication.getDeviceId(context());
    }

    /** A stable id of this install: the hash of the device id. */
    public static String getUniqueId() {
        return HashUtils.encode(getDeviceId());
    }

    public static String getMaid() {
        return new NetworkInfoHelper(context()).getMaid();
    }

    public static String getNetworkType() {
        return new NetworkInfoHelper(context()).getNetworkType();
    }

    public static boolean isWifi() {
        // True only when the type is exactly "wifi". A null type gives false.
        return "wifi".equals(getNetworkType());
    }

    /** Brand, model and system version, e.g. "google/Pixel/15". */
    public static String getDeviceInfo() {
        return Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE;
    }

    public static String getVersionName() {
        try {
            // This looks up the app's own package. If that lookup fails, "" is returned instead of
            // an exception.
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
