/*
 * Fills an album's content from its answer object by hand instead of with Gson. It reads "name"
 * and "cover" as strings and turns each object in "list" into a VoiceModel. initWithDataDic fills
 * the instance it is called on and returns it, so a call can be chained onto construction.
 */
package com.yixia.xiaokaxiu.model.musiclib;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category's (album's) content: its name, cover and music list.
 */
public class MusicLibCategoryAlbumContentModel implements Serializable {

    private String name;
    private String cover;
    private List<VoiceModel> list = new ArrayList<>();

    /** Fills this model from the answer object (keys "name", "cover", "list") and returns it. */
    public MusicLibCategoryAlbumContentModel initWithDataDic(JsonObject json) {
        if (json == null) {
            // A null object leaves the model as it was: a new instance keeps its empty list, and
            // an instance already filled keeps its old contents.
            return this;
        }
        // A missing key and a JSON null both give null, so the later getAsString never runs on a
        // JSON null.
        name = json.has("name") && !json.get("name").isJsonNull() ? json.get("name").getAsString() : null;
        cover = json.has("cover") && !json.get("cover").isJsonNull() ? json.get("cover").getAsString() : null;
        // A new list on each call, so filling the same instance twice does not duplicate the
        // music.
        list = new ArrayList<>();
        if (json.has("list") && json.get("list").isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray("list")) {
                // Entries that are not objects are skipped. For example, a list [{...}, 5, {...}]
                // gives two VoiceModels.
                if (element.isJsonObject()) {
                    list.add(VoiceModel.initWithDataDic(element.getAsJsonObject()));
                }
            }
        }
        return this;
    }
}
