/*
 * Mutable holder for one parsed push: twelve string fields, each null until set, with a getter and
 * setter for each. Receivers fill it through PushMessageParser, may overwrite fields afterwards,
 * and then hand it to a push handler.
 */
package com.valvivio.push.model;

/**
 * One push message as the vendors deliver it (keys t, d, n, o, r, f, y, l, _icon, pid, _id, message).
 */
public class PushMessage {
    /**
     * Every field is kept as a string; nothing here parses, checks or trims the values.
     */
    private String type;
    private String dataStr;
    private String nick;
    private String official;
    private String userHeadUrl;
    private String relationShip;
    private String vtype;
    private String level;
    private String icon;
    private String pid;
    private String pushId;
    /**
     * JPushReceiver sets this after parsing from the intent's message text, which replaces any
     * parsed value and is null when the intent carries none.
     */
    private String message;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getOfficial() {
        return official;
    }

    public void setOfficial(String official) {
        this.official = official;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public String getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(String relationShip) {
        this.relationShip = relationShip;
    }

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
