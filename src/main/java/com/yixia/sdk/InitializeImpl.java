/*
 * Initializes the ad SDK: it stores the application context and app key, sets up shared helpers
 * and managers in a fixed order, then starts reporting and tracking with a device id. init returns
 * this so calls can chain.
 */
package com.yixia.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.common.util.AppContextHolder;
import com.yixia.common.util.DeviceUtil;
import com.yixia.common.util.DirMgmt;
import com.yixia.common.util.LogUtil;
import com.yixia.common.util.SystemInfo;
import com.yixia.sdk.cache.CacheManager;
import com.yixia.sdk.config.Config;
import com.yixia.sdk.config.ConfigLoader;
import com.yixia.sdk.report.ReportManager;
import com.yixia.sdk.tracker.TrackerManager;

class InitializeImpl extends SdkInitializer {

    private Context appContext;
    private String appKey;
    private String deviceId;
    private final String defaultValue = "0";
    private String fallbackValue = "0";

    InitializeImpl() {
    }

    @Override
    public SdkInitializer init(Context context, String appKey) {
        try {
            appContext = context.getApplicationContext();
            this.appKey = appKey;
            AppContextHolder.init(context.getApplicationContext());
            SystemInfo.init(appContext);
            Config.init(context.getApplicationContext());
            ConfigLoader.getInstance().init(appContext);
            DirMgmt.getInstance().init(appContext);
            CacheManager.getInstance().init(appContext, true);

            // The device id is looked up only once per instance; a repeated init reuses it.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceUtil.getDeviceId(appContext);
            }
            // The report and tracker managers take the device id, so they run after it is
            // obtained.
            ReportManager.getInstance().init(appContext, deviceId);
            TrackerManager.getInstance().init(appContext, appKey, deviceId);
        } catch (Throwable e) {
            LogUtil.error("YXInitializeImpl.init", e);
        }
        return this;
    }
}
