/*
 * Read-only account fields that Gson fills by field name, so the names must match the server's
 * JSON keys. Keys missing from an answer leave numbers at 0 and strings null. Subclasses add the
 * login fields and the looked-up member.
 */
package com.yixia.account.bean.response;

/**
 * An account as the account server answers it.
 */
public class YXAccountBean {
    private long memberid;
    private String nickname;
    private String avatar;
    private int gender;
    private long birthday;
    private String constellation;
    private String desc;
    private String mobile;
    private int checkmobile;

    public long getMemberid() {
        return memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getDesc() {
        return desc;
    }

    public String getMobile() {
        return mobile;
    }

    public int getCheckmobile() {
        return checkmobile;
    }
}
