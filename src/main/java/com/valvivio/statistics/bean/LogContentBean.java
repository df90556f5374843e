/*
 * Mutable holder for one log entry. Every field is a string with a plain getter and setter, so
 * page number, time and coordinates are carried as text, and nothing is checked or defaulted.
 * Entries are collected in a LogBean's list under one shared header.
 */
package com.valvivio.statistics.bean;

/**
 * One log entry: page, parent page, event, page number, network, time, place and extra data.
 */
public class LogContentBean {
    private String pid;
    private String ppid;
    private String eid;
    private String pno;
    private String net;
    private String ct;
    private String lon;
    private String lat;
    /**
     * ext is a single string, so structured extra data must already be in text form before setExt.
     */
    private String ext;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPpid() {
        return ppid;
    }

    public void setPpid(String ppid) {
        this.ppid = ppid;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
