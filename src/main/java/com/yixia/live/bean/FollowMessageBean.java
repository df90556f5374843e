/*
 * Carries one member's id, avatar, nickname, sex, a relation status code and an apply message as
 * plain fields with getters and setters. Every field is a primitive or String, so default Java
 * serialization covers the whole object.
 */
package com.yixia.live.bean;

import java.io.Serializable;


public class FollowMessageBean implements Serializable{
    private long memberid;

    private String avatar;

    private String nickname;

    /**
     * The integer code is stored exactly as given, with no mapping to constants or range check.
     */
    private int relation_status;

    /**
     * Null until set, and nothing here checks or trims the text.
     */
    private String apply_msg;

    private int sex;


    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setRelation_status(int relation_status) {
        this.relation_status = relation_status;
    }

    public int getRelation_status() {
        return relation_status;
    }

    public void setApply_msg(String apply_msg) {
        this.apply_msg = apply_msg;
    }

    public String getApply_msg() {
        return apply_msg;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
