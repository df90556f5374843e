/*
 * Reads a topic list entry from its answer object with Gson, by field name, and exposes its text,
 * id, work count and jump data. A null topic object gives null.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A topic as a topic list shows it: its "#name#" text, id, number of works, and the kind of page
 * it opens (toptype 0 an event by event_id, 1 a topic by topicid).
 */
public class TopicContentModle implements Serializable {

    private String topic;
    private String topicid;
    /**
     * A long, so large work counts keep their full value; it is 0 when the answer has no
     * "opusnum".
     */
    private long opusnum;
    /**
     * Kept as a string, so a check for the kind of page compares against "0" and "1", not against
     * numbers.
     */
    private String toptype;
    private String event_id;

    /**
     * Reads a topic from its answer object (Gson, by field name); null for a null object. The
     * topic's share and member objects are accepted where the answer has them.
     */
    public static TopicContentModle initWithDataDic(JsonObject topic, JsonObject share, JsonObject member) {
        if (topic == null) {
            return null;
        }
        return new Gson().fromJson(topic, TopicContentModle.class);
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public long getOpusnum() {
        return opusnum;
    }

    public String getToptype() {
        return toptype;
    }

    public String getEvent_id() {
        return event_id;
    }
}
