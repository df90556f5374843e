/*
 * Builds a publishable topic from its answer object with Gson and exposes its id, name, work count
 * and jump pair t/d read-only. The caller sets isNewCreateTopic afterwards for a topic the user
 * just made.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A topic a video can be published under. isNewCreateTopic marks one the user has just created,
 * whose id is sent with the video. t and d are the jump type and target of the topic's page.
 */
public class TopicModel implements Serializable {

    private String id;
    private String name;
    private long opusnum;
    private String t;
    private String d;
    /**
     * Gson sets this only if the answer has an "isNewCreateTopic" key; otherwise a parsed topic
     * starts as false.
     */
    public boolean isNewCreateTopic;

    /**
     * Null for a null object; keys the answer lacks keep their defaults.
     */
    public static TopicModel initWithDateDic(JsonObject json) {
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, TopicModel.class);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getOpusnum() {
        return opusnum;
    }

    public String getT() {
        return t;
    }

    public String getD() {
        return d;
    }
}
