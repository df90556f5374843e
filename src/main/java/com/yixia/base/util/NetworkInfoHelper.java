/*
 * Asks the connectivity service for the active network and reduces it to one of three labels, and
 * reads the Android id from secure settings, both through the stored context.
 */
package com.yixia.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * The current connection ("wifi", "mobile" or "none") and the device's Android id (maid).
 */
public class NetworkInfoHelper {
    private final Context context;

    public NetworkInfoHelper(Context context) {
        // Keeps the application context, so the helper never holds on to the screen that created
        // it.
        this.context = context.getApplicationContext();
    }

    public String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network that is not Wi-Fi reports "mobile", whatever its actual type.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public String getMaid() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
