/*
 * Reads the heading of one recommend block with Gson by field name. The getters expose it to the
 * list, and the list_type and alias tell the block builder what the block holds and how to show
 * it. A null object gives null.
 */
package com.yixia.xiaokaxiu.model.musiclib;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.recyclerview.multitype.Item;

import java.io.Serializable;

/**
 * The heading ("conf") of a recommend block: its name, what its list holds (list_type "music" or
 * "class"), its alias (current_hot, recommended_daily, best_of_the_week, hot_albums, hot_classes),
 * and where its "more" link leads.
 */
public class MusicLibRecItemCategoryModel implements Item, Serializable {

    /**
     * The fields keep the answer's snake_case keys because Gson matches by field name; getters
     * such as getHotIcon rename them only for callers.
     */
    private String name;
    private String list_type;
    private String alias;
    private String hot_icon;
    /**
     * 0 when the answer lacks "item_type", which shows the heading with its "more" icon.
     */
    private int item_type;
    private String link_type;
    private String link_desc;
    /**
     * 0 when the answer lacks it; where the "more" link leads is given by link_type and link_desc.
     */
    private int classid;

    /** Null for a null object; keys the answer lacks keep their defaults. */
    public static MusicLibRecItemCategoryModel initWithDateDic(JsonObject json) {
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, MusicLibRecItemCategoryModel.class);
    }

    public String getName() {
        return name;
    }

    public String getList_type() {
        return list_type;
    }

    public String getAlias() {
        return alias;
    }

    public String getHotIcon() {
        return hot_icon;
    }

    /** 1 shows the heading without its "more" icon. */
    public int getItemType() {
        return item_type;
    }

    public String getLinkType() {
        return link_type;
    }

    public String getLinkDesc() {
        return link_desc;
    }

    public int getClassid() {
        return classid;
    }
}
