// Stand-in for the ad SDK (com.yixia.sdk): no ad service is reached; loads answer with no ads.
package com.yixia.sdk.tracker;

import android.content.Context;

/** Tracks ad views and clicks for an app key and device; with no ad service nothing is sent. */
public class TrackerManager {
    private static final TrackerManager INSTANCE = new TrackerManager();
    private Context context;
    private String appKey;
    private String deviceId;

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    public void init(Context appContext, String appKey, String deviceId) {
        this.context = appContext;
        this.appKey = appKey;
        this.deviceId = deviceId;
    }
}
