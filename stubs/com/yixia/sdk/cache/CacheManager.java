// Stand-in for the ad SDK (com.yixia.sdk): no ad service is reached; loads answer with no ads.
package com.yixia.sdk.cache;

import android.content.Context;

/** Keeps loaded ad art on disk; with no ads nothing is kept. */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private Context context;
    private boolean enabled;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context appContext, boolean enabled) {
        this.context = appContext;
        this.enabled = enabled;
    }
}
