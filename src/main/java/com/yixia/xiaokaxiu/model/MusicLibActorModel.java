/*
 * Builds one actor entry of a music item's "actor_list" from its JSON object with Gson, matching
 * fields to keys by name; a null object gives null.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A performer of a piece of music, an entry of the music info's "actor_list".
 */
public class MusicLibActorModel implements Serializable {

    /** Null for a null object. */
    public static MusicLibActorModel initWithDataDic(JsonObject json) {
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, MusicLibActorModel.class);
    }
}
