/*
 * Data holder with read access to all four fields and write access to all but the agreement flag.
 */
package com.valvivio.im.bean;

/**
 * A pass-the-mic request of a live room: to whom, which kind, agreed or not.
 */
public class MoreMikeLiveRequestBean {
    private String scid;
    private long to;
    private int type;
    private boolean agree;

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * agree has no setter in this class, so it reads false unless it is filled some other way.
     */
    public boolean isAgree() {
        return agree;
    }
}
