/*
 * Turns the "ext.message" object of a reply into a MessageModel with Gson. initWithDataDic is the
 * only way in, and a reply without that object gives null instead of an empty model.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * The unread-message counts a reply carries in "ext.message"; posted on the event bus as they
 * arrive. The fields are whatever keys that object has.
 */
public class MessageModel implements Serializable {

    /**
     * Null for a missing object.
     */
    public static MessageModel initWithDataDic(JsonObject json) {
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, MessageModel.class);
    }
}
