/*
 * Reads one album of an album list, its name and cover, from its answer object with Gson; a null
 * object gives null.
 */
package com.yixia.xiaokaxiu.model.musiclib;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * An album (a category of music) in an album list: its name and cover.
 */
public class MusicLibItemAlbumsCategoryModel implements Serializable {

    private String name;
    private String cover;

    /** Null for a null object; keys the answer lacks keep their defaults. */
    public static MusicLibItemAlbumsCategoryModel initWithDataDic(JsonObject json) {
        if (json == null) {
            return null;
        }
        // Keys the answer lacks leave the field null, so a row without a "cover" key has
        // getCover() null.
        return new Gson().fromJson(json, MusicLibItemAlbumsCategoryModel.class);
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
