/*
 * Immutable value set once in the constructor. getIcon and getAvatar return the same field, so
 * either getter gives one value. No field is checked, so nulls and zeros pass through as given.
 */
package com.yixia.account.bean;

/**
 * Profile fields sent by an update. The avatar URL is also the icon; birthday is in seconds.
 */
public class YXAccountInfoBean {
    private String nickname;
    private int gender;
    private String avatar;
    /**
     * Seconds, not milliseconds: a Java time in milliseconds must be divided by 1000 before it
     * goes in.
     */
    private long birthday;
    private String constellation;
    private String desc;

    public YXAccountInfoBean(String nickname, int gender, String avatar, long birthday, String constellation, String desc) {
        this.nickname = nickname;
        this.gender = gender;
        this.avatar = avatar;
        this.birthday = birthday;
        this.constellation = constellation;
        this.desc = desc;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public String getIcon() {
        return avatar;
    }

    public String getAvatar() {
        return avatar;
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
}
