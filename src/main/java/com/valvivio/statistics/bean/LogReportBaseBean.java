/*
 * Mutable envelope fields shared by every report type; subclasses such as LogReportActionBean add
 * the payload. All values are strings, the time included, and none is checked or defaulted here.
 */
package com.valvivio.statistics.bean;

/**
 * Envelope of one report: version, device, app key, time, tag, token and signature.
 */
public class LogReportBaseBean {
    /**
     * The only tag value defined here; it marks behaviour-log reports.
     */
    public static final String TAG_BEHAVIOR = "behavior";

    private String ver;
    private String did;
    private String app_key;
    private String ct;
    private String tag;
    private String token;
    /**
     * Stored as given; SignUtil.sign produces a 32-character lower-case hex string of this form.
     */
    private String sig;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }
}
