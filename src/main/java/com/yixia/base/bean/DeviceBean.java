/*
 * Process-wide device record: setters fill one field at a time and toString serialises the whole
 * object with Gson. Gson reads every field by reflection, so any field added here appears in the
 * JSON that is signed. The one instance is created eagerly when the class loads, so getInstance
 * never returns null and every caller shares the same values. Fields keep the last value set;
 * nothing resets them.
 */
package com.yixia.base.bean;

import com.google.gson.Gson;

/**
 * The device facts sent with signed requests. Filled at start by BasicApplication; toString gives
 * the JSON that goes into the signature.
 */
public class DeviceBean {
    private static final DeviceBean instance = new DeviceBean();

    private String deviceId;
    private String language;
    private String systemVersion;
    private String appVersion;
    private String buildVersion;
    private String deviceName;
    private String model;
    private String channel;
    /**
     * width and height start at 0 and, as primitives, always appear in the JSON even when never
     * set.
     */
    private int width;
    private int height;
    private String applicationId;
    private String maid;
    private String network;
    private String amd;
    private String latitude;
    private String longitude;
    private String simType;
    private String accessToken;

    public static DeviceBean getInstance() {
        return instance;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setMaid(String maid) {
        this.maid = maid;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setAmd(String amd) {
        this.amd = amd;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setSimType(String simType) {
        this.simType = simType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public synchronized String toString() {
        // A new default Gson per call; it leaves out null fields, so unset strings are missing
        // from the JSON rather than written as null.
        return new Gson().toJson(this);
    }
}
