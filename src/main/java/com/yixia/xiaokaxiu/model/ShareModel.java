/*
 * Builds a share payload in two steps. Gson first reads the server's share texts from the answer
 * object. The caller then fills the video side (id, scid, type, share type, video type) through
 * the setters. Both steps write the same instance, so the setters must run after initWithDataDic.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * What a share of a video carries: the server's share texts (keys of the "share_video" answer)
 * plus the video's id, scid and type and the sharing member.
 */
public class ShareModel implements Serializable {

    /**
     * nickName and memberid are public and have no setters: Gson fills them when the answer has
     * these exact keys, and otherwise the caller assigns them directly.
     */
    public String nickName;
    public long memberid;
    private String id;
    private String scid;
    private int type;
    private int share_type;
    private int videoType;

    /**
     * Null for a null object; keys the answer lacks keep their defaults.
     */
    public static ShareModel initWithDataDic(JsonObject json) {
        if (json == null) {
            return null;
        }
        // A new Gson per call; answer keys with no matching field are skipped, so extra share
        // texts in the answer do no harm.
        return new Gson().fromJson(json, ShareModel.class);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
}
