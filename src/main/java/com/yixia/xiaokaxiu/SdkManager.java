/*
 * Sets up shared libraries and app state for SDK use through one lazily created singleton. init
 * must run first, with the Application. It registers the Application with SXBaseApplication, sets
 * debug and logging from its flag and prepares the request layer and HTTP client. It then fires
 * the config requests, initializes modules, loads the saved user and starts the startup service.
 * The session helpers store a member id and token as strings in PreferenceManager2 and read them
 * back with "0" as the default.
 */
package com.yixia.xiaokaxiu;

import android.app.Application;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.libs.android.net2.HttpClient;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.libs.android.utils.Logger;
import com.yixia.module.ModuleInitializer;
import com.yixia.service.startup.StartupService;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;
import com.yixia.xiaokaxiu.net.base2.CodeConfigRequest;
import com.yixia.xiaokaxiu.net.config.SdkConfigRequest;

/**
 * SDK管理器
 */

public class SdkManager {

    private boolean initialized;
    private Application application;

    /**
     * The holder class is initialized on the first getInstance call, which the JVM does once and
     * thread-safely.
     */
    private static class SingletonHolder {
        private static SdkManager INSTANCE = new SdkManager();
    }

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Sets AppFlags.sdkMode, not a debug setting. init reads that flag to decide on the custom
     * config request, and LoginGuard reads it to choose the auth screen, so call this before init
     * for the former to apply.
     */
    public void setDebugMode(boolean b) {
        AppFlags.sdkMode = b;
    }

    /**
     * 初始化
     */
    public void init(Application application, boolean initHKSuccess) {
        this.application = application;
        SXBaseApplication.setApplication(this.application);
        this.initialized = initHKSuccess;
        AppFlags.acceleratorEnabled = false;
        AppConfig.debugMode = initHKSuccess;
        Logger.setDebug(initHKSuccess);
        BaseDataRequest.init(this.application);
        HttpClient.getInstance()
                .init(this.application)
                .setRetryCount(3)
                .setDebug(false);
        // 初始化配置数据
        initConfigFetch();
        // 初始化配置数据
        if (AppFlags.sdkMode) {
            initCustomConfig();
        }
        ModuleInitializer.init(this.application);

        LoginManager.loadCurrentUser();
        StartupService.start();
    }

    /**
     * 初始化配置数据
     */
    public void initConfigFetch() {
        new CodeConfigRequest().setupWithListener(null).execute();
    }

    /**
     * 初始化配置数据
     */
    public void initCustomConfig() {
        new SdkConfigRequest().setupWithListener(null).execute();
    }

    public void saveSession(String memberId, String accessToken) {
        PreferenceManager2.getInstance().putString("SDK_MEMBER_ID", memberId);
        PreferenceManager2.getInstance().putString("SDK_ACCESS_TOKEN", accessToken);
    }

    public String getSavedMemberId() {
        return PreferenceManager2.getInstance().getString("SDK_MEMBER_ID", "0");
    }

    public String getSavedAccessToken() {
        return PreferenceManager2.getInstance().getString("SDK_ACCESS_TOKEN", "0");
    }
}
