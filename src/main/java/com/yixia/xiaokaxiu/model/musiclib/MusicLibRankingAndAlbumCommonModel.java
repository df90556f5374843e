/*
 * Fills the music list shared by rankings and albums from a JSON array the caller has already
 * taken out of the answer. Each object in the array becomes a VoiceModel. The method fills the
 * instance it is called on and returns it for chaining.
 */
package com.yixia.xiaokaxiu.model.musiclib;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a ranking and an album's music list have in common: the list of music.
 */
public class MusicLibRankingAndAlbumCommonModel implements Serializable {

    private List<VoiceModel> list = new ArrayList<>();

    /**
     * Takes the music of the answer's "list" array (entries that are no object are skipped) and
     * returns this model; nothing else of the answer object is read.
     */
    public MusicLibRankingAndAlbumCommonModel initWithDataDic(JsonObject json, JsonArray array) {
        // Replaced on each call, so calling again does not append; a null array leaves the list
        // empty, not null.
        list = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                // Skips null entries and entries that are not objects. For example, [{...}, "x",
                // null, {...}] gives two VoiceModels.
                if (element != null && element.isJsonObject()) {
                    list.add(VoiceModel.initWithDataDic(element.getAsJsonObject()));
                }
            }
        }
        return this;
    }
}
