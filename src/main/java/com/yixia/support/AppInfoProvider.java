/*
 * Reads app identity values from the manifest meta-data of the wrapped Application, or fixed
 * values instead when AppFlags.sdkMode is set. getAppId and getVersionName both check that flag
 * first.
 */
package com.yixia.support;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yixia.libs.android.utils.DeviceUtils;
import com.yixia.xiaokaxiu.AppFlags;

public class AppInfoProvider {

    private Application application;

    public AppInfoProvider(Application application) {
        this.application = application;
    }

    /**
     * Returns "" when the key is absent, the meta-data bundle is missing or the lookup throws.
     */
    public String getMetaData(String name) {
        String appIdStr = "";
        // In SDK mode every name returns "valvivio".
        if(AppFlags.sdkMode){
            return "valvivio";
        }
        try {
            ApplicationInfo ai = application.getApplicationContext().getPackageManager().getApplicationInfo(application.getApplicationContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                if (ai.metaData.get(name) != null) {
                    // Values that are not strings are read as int and turned into text, so an
                    // integer meta value 21 yields "21".
                    if (ai.metaData.get(name) instanceof String) {
                        appIdStr = ai.metaData.getString(name);
                    } else {
                        appIdStr = ai.metaData.getInt(name) + "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appIdStr;
    }

    /**
     * In SDK mode the result is the fixed "21". Otherwise it is the "app_id" meta value, or ""
     * when that is missing.
     */
    public String getAppId() {
        String appid = "21";
        if(AppFlags.sdkMode){
            appid = "21";
        }else{
            appid = getMetaData("app_id");
        }
        return appid;

    }

    /**
     * Outside SDK mode the installed version name from DeviceUtils is returned directly.
     */
    public String getVersionName() {
        String version = "2.1.4";
        if(AppFlags.sdkMode){
            version = "2.1.4";
        }else{
            return DeviceUtils.getVersionName();
        }
        return version;
    }


}
