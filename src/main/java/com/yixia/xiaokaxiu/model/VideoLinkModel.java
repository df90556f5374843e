/*
 * Wraps one entry of a stream answer's "result" array and keeps only its "linkurl" key, parsed by
 * Gson.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A freshly signed play link of a video (an entry of the stream answer's "result").
 */
public class VideoLinkModel implements Serializable {

    /**
     * Null when the entry has no "linkurl" key.
     */
    public String linkurl;

    /** Null for a null object. */
    public static VideoLinkModel initWithDataDic(JsonObject json) {
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, VideoLinkModel.class);
    }
}
