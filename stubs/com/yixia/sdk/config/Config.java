// Stand-in for the ad SDK (com.yixia.sdk): no ad service is reached; loads answer with no ads.
package com.yixia.sdk.config;

import android.content.Context;

/** The ad SDK's settings, read from the app's context. */
public class Config {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }
}
