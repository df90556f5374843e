/*
 * Reads an album or category of a recommend block with Gson. The code that builds the block then
 * sets its position and view type, since the answer does not carry them. The Item interface lets
 * it sit in the multitype list next to the block heading.
 */
package com.yixia.xiaokaxiu.model.musiclib;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.recyclerview.multitype.Item;

import java.io.Serializable;

/**
 * An album or category in a recommend block; its position in the block and its view type (1 shows
 * the divider under it) are set by the request that builds the block.
 */
public class MusicLibRecAlbumsCategoryModel implements Item, Serializable {

    private int classid;
    private int classtype;
    private String name;
    private String cover;
    /**
     * 0 after parsing; it is meaningful only once setPosition has run.
     */
    private int position;
    /**
     * 0 after parsing; the block builder sets 1 on the entries that show a divider.
     */
    private int viewType;

    /** Null for a null object; keys the answer lacks keep their defaults. */
    public static MusicLibRecAlbumsCategoryModel initWithDateDic(JsonObject json) {
        if (json == null) {
            return null;
        }
        // A new Gson per call; classid and classtype stay 0 when the answer lacks them, and 0 as
        // classtype reads as a category.
        return new Gson().fromJson(json, MusicLibRecAlbumsCategoryModel.class);
    }

    public int getClassid() {
        return classid;
    }

    /** 0 a category, any other an album. */
    public int getClasstype() {
        return classtype;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
