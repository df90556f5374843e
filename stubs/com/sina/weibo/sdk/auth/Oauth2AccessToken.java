// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which cannot be had.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    public Oauth2AccessToken(String token, String expiresInSeconds) {
        this.token = token;
        setExpiresIn(expiresInSeconds);
    }

    /** Reads uid, access_token, refresh_token and expires_in (seconds from now). */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken(bundle.getString("access_token", ""), bundle.getString("expires_in"));
        accessToken.setUid(bundle.getString("uid", ""));
        accessToken.setRefreshToken(bundle.getString("refresh_token", ""));
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /** When the token ends, in milliseconds since the epoch. */
    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public void setExpiresIn(String seconds) {
        if (!TextUtils.isEmpty(seconds) && !"0".equals(seconds)) {
            expiresTime = System.currentTimeMillis() + Long.parseLong(seconds) * 1000L;
        }
    }
}
