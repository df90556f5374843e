/*
 * Built by Gson from a login answer and read back through public fields and getters. Gson matches
 * JSON keys to field names exactly, so a renamed key leaves its field at the default: null, 0 or
 * 0.0. Only memberid, nickname and accesstoken are public; the rest are reached through setters,
 * and only token, avatar and nickname have getters.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A member of the video service as the login answer describes it; the field names are the
 * answer's keys. LoginManager keeps the signed-in one in preferences.
 */
public class MemberModel implements Serializable {

    /**
     * These three are public, so callers may read or change them without the setters.
     */
    public long memberid;
    public String nickname;
    public String accesstoken;
    /**
     * token and accesstoken are separate fields, filled from separate keys.
     */
    private String token;
    private String avatar;
    private long birthday;
    private int checkemail;
    private int checkmobile;
    private String constellation;
    private String createip;
    /**
     * createtime, lastlogintime and birthday are held as longs exactly as sent; no unit is applied
     * here.
     */
    private long createtime;
    private String desc;
    private String email;
    private long fanstotal;
    private long focustotal;
    private String industry;
    private String lastloginip;
    private long lastlogintime;
    /**
     * A missing numeric key leaves 0, which can't be told apart from a real 0.
     */
    private double latitude;
    private String location;
    private long mid;
    private String mobile;
    private String mtype;
    private String relateMobile;
    /**
     * sex and type are stored as the answer's numbers; no meaning is given to them here.
     */
    private int sex;
    private int type;

    /**
     * Null for a null object; keys the answer lacks keep their defaults.
     */
    public static MemberModel initWithDataDic(JsonObject json) {
        if (json == null) {
            return null;
        }
        // Uses a fresh Gson per call; a value of the wrong type, such as text for a long, makes it
        // throw JsonSyntaxException.
        return new Gson().fromJson(json, MemberModel.class);
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Setters only store the value; nothing is checked or saved here.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setCheckemail(int checkemail) {
        this.checkemail = checkemail;
    }

    public void setCheckmobile(int checkmobile) {
        this.checkmobile = checkmobile;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setCreateip(String createip) {
        this.createip = createip;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFanstotal(long fanstotal) {
        this.fanstotal = fanstotal;
    }

    public void setFocustotal(long focustotal) {
        this.focustotal = focustotal;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setLastloginip(String lastloginip) {
        this.lastloginip = lastloginip;
    }

    public void setLastlogintime(long lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public void setRelateMobile(String relateMobile) {
        this.relateMobile = relateMobile;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setType(int type) {
        this.type = type;
    }
}
