/*
 * Filled through setters and turned by Gson into the JSON text stored for a gift message.
 */
package com.yixia.privatechat.bean;

import com.google.gson.Gson;

/**
 * Body of a gift message (the message column of yx_message).
 */
public class GiftJson {
    private int giftId;
    private String giftIcon;
    private int giftNumber;
    private String giftName;
    /**
     * The only field with a getter; the gift id, icon, count and name can be set but are read back
     * only through the JSON.
     */
    private String msg;

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public void setGiftNumber(int giftNumber) {
        this.giftNumber = giftNumber;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
