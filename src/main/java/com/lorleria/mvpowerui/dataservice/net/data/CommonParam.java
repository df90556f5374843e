/*
 * Copies the app and device fields from the AppInfo singleton once, in the constructor, so later
 * changes to AppInfo do not reach an object that was already made. Subclasses add the fields of
 * their own request on top. sign stays null until setSign is called.
 */
package com.lorleria.mvpowerui.dataservice.net.data;

import android.content.Context;

import com.lorleria.mvpowerui.dataservice.info.AppInfo;

/**
 * Fields every video-service request carries: the app and device description from AppInfo, and
 * the sign RetrofitClient sets last.
 */
public class CommonParam {
    private String appkey;
    private String uuid;
    private String channel;
    private String osversion;
    private String appversion;
    private String cpu;
    private String resolution;
    private String language;
    private String deviceid;
    private String sign;

    public CommonParam(Context context) {
        AppInfo info = AppInfo.getInstance();
        appkey = info.getAppKey();
        uuid = info.getUuid();
        channel = info.getChannel();
        osversion = info.getOsVersion();
        appversion = info.getAppVersion();
        cpu = info.getCpuInfo();
        resolution = info.getResolution();
        language = info.getLanguage();
        deviceid = info.getDeviceId();
    }

    /**
     * This is the only setter; every other field is fixed once the constructor returns.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }
}
