/*
 * Looks up the app's own package info with its meta-data and turns the CHANNEL entry into text. A
 * missing bundle, a missing entry or a failed lookup all end in the empty string.
 */
package com.yixia.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, read from the manifest's application meta-data "CHANNEL". Answers ""
 * when it is not set.
 */
public class ChannelReader {

    public String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf also handles values that are not text, so a numeric channel such
                // as 1001 comes back as "1001".
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
