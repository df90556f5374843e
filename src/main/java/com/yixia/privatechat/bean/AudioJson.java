/*
 * Gson turns the recording link and its length in seconds into a voice message's stored JSON.
 */
package com.yixia.privatechat.bean;

import com.google.gson.Gson;

/**
 * Body of a voice message (the message column of yx_message).
 */
public class AudioJson {
    private String recoderURL;
    private int seconds;

    public String getRecoderURL() {
        return recoderURL;
    }

    public void setRecoderURL(String recoderURL) {
        this.recoderURL = recoderURL;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    /**
     * Each field name becomes a JSON key, so renaming a field changes the stored format.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
