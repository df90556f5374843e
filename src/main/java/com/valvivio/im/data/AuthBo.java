/*
 * Carries the credentials for the socket login: WebSocketClient sends toString() as the body of
 * its cmdId 2 request right after the socket opens. Gson writes the declared field names, so the
 * JSON keys keep the trailing underscore, e.g. {"memberId_":42,...,"pingInterval":0}.
 */
package com.valvivio.im.data;

import com.valvivio.im.utils.JsonUtils;

import java.io.Serializable;

public class AuthBo implements Serializable {

    private static final long serialVersionUID = 3754078929958307651L;

    private long memberId_;
    private String scid_;
    private String token_;
    private String did_;
    private boolean isAnchor_;

    /**
     * Seconds between pings; 0 leaves WebSocketClient on its random 29 to 57 second interval, and
     * any positive value replaces it.
     */
    private int pingInterval = 0;

    public long getMemberId_() {
        return memberId_;
    }

    public void setMemberId_(long memberId_) {
        this.memberId_ = memberId_;
    }

    public String getScid_() {
        return scid_;
    }

    public void setScid_(String scid_) {
        this.scid_ = scid_;
    }

    public String getToken_() {
        return token_;
    }

    public void setToken_(String token_) {
        this.token_ = token_;
    }

    public String getDid_() {
        return did_;
    }

    public void setDid_(String did_) {
        this.did_ = did_;
    }

    public boolean isAnchor_() {
        return isAnchor_;
    }

    public void setAnchor_(boolean anchor_) {
        isAnchor_ = anchor_;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public void setPingInterval(int pingInterval) {
        this.pingInterval = pingInterval;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
