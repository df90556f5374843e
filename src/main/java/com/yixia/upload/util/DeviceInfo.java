/*
 * Reads the model, Android release string and manufacturer straight from Build on each call, with
 * no caching.
 */
package com.yixia.upload.util;

import android.os.Build;

/**
 * The device facts the upload API records.
 */
public class DeviceInfo {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
