/*
 * Packs the read state, send state, display text and type of a conversation's last message into
 * JSON for yx_member_relation.lastdisplaytext. toBean unpacks it and turns text that does not
 * parse into a bean carrying that text.
 */
package com.yixia.privatechat.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Summary of the last message of a conversation, kept as JSON in yx_member_relation.lastdisplaytext.
 */
public class MsgJson {
    private int readstatus;
    private int sendstatus;
    private String lastdisplaytext;
    private int messagetype;

    public int getReadstatus() {
        return readstatus;
    }

    public void setReadstatus(int readstatus) {
        this.readstatus = readstatus;
    }

    public int getSendstatus() {
        return sendstatus;
    }

    public void setSendstatus(int sendstatus) {
        this.sendstatus = sendstatus;
    }

    public String getLastdisplaytext() {
        return lastdisplaytext;
    }

    public void setLastdisplaytext(String lastdisplaytext) {
        this.lastdisplaytext = lastdisplaytext;
    }

    public int getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Text that is no MsgJson (an older plain summary) comes back as a text summary of itself.
     */
    public static MsgJson toBean(String json) {
        MsgJson bean = null;
        try {
            // Gson returns null for null input and throws JsonSyntaxException for malformed or
            // non-object text; both cases end in the fallback below.
            bean = new Gson().fromJson(json, MsgJson.class);
        } catch (JsonSyntaxException e) {
            bean = null;
        }
        // The fallback keeps the raw text as the display text and leaves every int field at 0.
        if (bean == null) {
            bean = new MsgJson();
            bean.setLastdisplaytext(json);
        }
        return bean;
    }
}
