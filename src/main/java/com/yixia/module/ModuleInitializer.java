/*
 * Static entry that passes the application and AppConfig's debug flag to UploadConfigurator.init;
 * it keeps no state of its own.
 */
package com.yixia.module;

import android.app.Application;

import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.UploadConfigurator;

/**
 * Sets up the modules of the video library when SdkManager starts it: the upload module
 * (settings and its service).
 */
public class ModuleInitializer {

    public static void init(Application application) {
        UploadConfigurator.init(application, AppConfig.debugMode);
    }
}
