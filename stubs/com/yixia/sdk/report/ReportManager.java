// Stand-in for the ad SDK (com.yixia.sdk): no ad service is reached; loads answer with no ads.
package com.yixia.sdk.report;

import android.content.Context;

/** Reports ad events for a device; with no ad service nothing is sent. */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();
    private Context context;
    private String deviceId;

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void init(Context appContext, String deviceId) {
        this.context = appContext;
        this.deviceId = deviceId;
    }
}
