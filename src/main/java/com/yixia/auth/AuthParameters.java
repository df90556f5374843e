/*
 * Plain holder of two strings with getters and setters; both stay null until set, and nothing here
 * checks their values.
 */
package com.yixia.auth;

/**
 * The saved member id and access token a silent login sends.
 */
public class AuthParameters {
    private String memberid;
    private String accesstoken;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }
}
