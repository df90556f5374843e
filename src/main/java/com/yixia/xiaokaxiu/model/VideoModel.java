/*
 * Builds a published video from its answer object with Gson, mapping each field to the answer key
 * of the same name. Keys the answer lacks leave 0 or null. The setters then let callers complete
 * or override values, such as cover, scid, topic and the transcoded path, on an instance they made
 * or parsed. One instance is shared between the parse and those later writes.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A published video: who made it, its stream link, cover and scid, the music it uses and the
 * local file it was made from. The field names are the server answer's keys.
 */
public class VideoModel implements Serializable {

    /**
     * The numeric ids are longs; an answer key holding text that is not a number makes Gson throw
     * instead of returning a model.
     */
    private long memberid;
    private String nickname;
    private String title;
    private String linkurl;
    private long videoid;
    private long voiceid;
    private String cover;
    private String scid;
    private String topic;
    private int videoType;
    /**
     * The id of the video this one was made from; 0 when the answer does not say.
     */
    private long fromvideoid;
    private String transcodedvideopath;
    private String context;

    /**
     * Null for a null object; keys the answer lacks keep their defaults.
     */
    public static VideoModel initWithDataDic(JsonObject json) {
        if (json == null) {
            return null;
        }
        // A new Gson per call, so parsing keeps no state between videos.
        return new Gson().fromJson(json, VideoModel.class);
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public long getVideoid() {
        return videoid;
    }

    public void setVideoid(long videoid) {
        this.videoid = videoid;
    }

    public void setVoiceid(long voiceid) {
        this.voiceid = voiceid;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setFromvideoid(long fromvideoid) {
        this.fromvideoid = fromvideoid;
    }

    public void setTranscodedvideopath(String transcodedvideopath) {
        this.transcodedvideopath = transcodedvideopath;
    }

    public String getContext() {
        return context;
    }
}
