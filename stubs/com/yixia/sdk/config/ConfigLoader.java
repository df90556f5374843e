// Stand-in for the ad SDK (com.yixia.sdk): no ad service is reached; loads answer with no ads.
package com.yixia.sdk.config;

import android.content.Context;

/** Loads the ad slots' configuration; with no ad service there is none to load. */
public class ConfigLoader {
    private static final ConfigLoader INSTANCE = new ConfigLoader();
    private Context context;

    public static ConfigLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context appContext) {
        context = appContext;
    }
}
