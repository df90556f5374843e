/*
 * Takes a snapshot of the active network once, in the constructor; later changes do not show here,
 * so a new instance is needed to read the current state.
 */
package com.valvivio.framework.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network the device is on: its ConnectivityManager type (-1 when offline) and its name
 * ("WIFI", "MOBILE", ..., "NONE").
 */
public class ChannelInfo {
    private final int type;
    private final String name;

    public ChannelInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or a network that is not yet connected
        // all fall into the offline branch.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info != null && info.isConnected()) {
            type = info.getType();
            name = info.getTypeName();
        } else {
            type = -1;
            name = "NONE";
        }
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
