/*
 * Fetches one page of hot music for the shake screen and turns the JSON reply held in
 * requestResult.data into a List of VoiceModel. On success, parseMusicList reads the "list" array
 * and filters it against the caller's list. On failure, a request whose "page" parameter is "1"
 * gets the list loaded from VoiceModelListCache instead.
 */
package com.yixia.xiaokaxiu.net.music;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.support.AppUtils;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.cache.VoiceModelListCache;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;

public class ShakeRecommendMusicRequest extends BaseDataRequest {

    private int page;
    /**
     * Items the caller already shows; only pages after the first are checked against it.
     */
    private List<VoiceModel> musicList;

    public ShakeRecommendMusicRequest(List<VoiceModel> musiclist, int page) {
        this.musicList = musiclist;
        this.page = page;
    }

    @Override
    public String getRequestUrl() {
        return AppConfig.apiBaseUrl + "/newmusic/api/get_rock_video_hot_music";
    }

    @Override
    public void processRequestResult() {
        super.processRequestResult();

        if (requestResult.isSuccess()) {
            parseMusicList();
        } else {
            // On failure, the first page falls back to the cached recommendations
            if (requestParameters.get("page").equals("1")) {
                List<VoiceModel> list = VoiceModelListCache
                        .loadVoiceModels("KEY_SHAKE_MUSIC_LIB_RECOMMEND_MUSIC");
                requestResult.data = list;
            }
        }

    }

    private void parseMusicList() {

        List<VoiceModel> resultData = new ArrayList<VoiceModel>();
        JsonElement resultObject = (JsonElement) requestResult.data;
        JsonArray rmcs = resultObject.getAsJsonObject().getAsJsonArray("list");

        for (JsonElement rmcJson : rmcs) {
            JsonObject object = AppUtils.asJsonObject(rmcJson);
            if (object != null) {
                // Entries that AppUtils.asJsonObject rejects, or that initWithDataDic returns null
                // for, are skipped.
                VoiceModel rmc = (VoiceModel) VoiceModel.initWithDataDic(object);
                if (rmc != null) {
                    // Page 1, or a null musicList, skips the check against existing items. The
                    // inner check always drops repeats within this reply. For example, page 2 with
                    // musicList [B] and reply [A, B, A] yields [A].
                    if (page == 1 || musicList == null || !musicList.contains(rmc)) {
                        if (!resultData.contains(rmc)) {
                            resultData.add(rmc);
                        }
                    }
                }
            }
        }
        requestResult.data = resultData;
    }

}
