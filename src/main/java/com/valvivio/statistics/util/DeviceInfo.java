/*
 * Collects device, system and app facts for report headers, as strings. Only the device id has
 * state: it is made on the first request, stored in private preferences and cached in the shared
 * instance, so it stays the same across launches until the app's data is cleared. The other
 * getters read Build, Settings, the package manager, the locale or the display metrics on every
 * call.
 */
package com.valvivio.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

import java.util.UUID;

/**
 * Device facts for reports. The device id is made once per install and kept in preferences.
 */
public class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();
    private String deviceId;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two first calls cannot each make a different id. It checks the memory
     * cache, then preferences, and only then makes a random UUID without its dashes, a
     * 32-character hex string. The new id is written with apply, so the write happens in the
     * background.
     */
    public synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            SharedPreferences prefs = context.getSharedPreferences("statistics_device", Context.MODE_PRIVATE);
            deviceId = prefs.getString("did", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("did", deviceId).apply();
            }
        }
        return deviceId;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Android id of the device. */
    public String getAmd(Context context) {
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // Maps a null Android id to an empty string, so callers never get null.
        return id == null ? "" : id;
    }

    /** The subscriber id is not read (it needs a phone permission the reports do not ask for). */
    public String getImsi(Context context) {
        return "";
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getAppVersion(Context context) {
        try {
            // versionName can itself be null; only a package that cannot be found falls back to an
            // empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Screen size in pixels, "width*height". */
    public String getScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
