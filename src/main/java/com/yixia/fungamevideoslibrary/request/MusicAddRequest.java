/*
 * Posts a video cover, video URL, scid and mvv_id to the music_add endpoint and parses the reply
 * into a ResponseBean of a VideoBean list. Being abstract, it is used through subclasses such as
 * the anonymous one that overrides onFinish.
 */
package com.yixia.fungamevideoslibrary.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.fungamevideoslibrary.bean.VideoBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 *  添加音乐
 *  /game_shop/api_music_ugc/music_add
 */

public abstract class MusicAddRequest extends BaseHttp {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.apiPath, "/game_shop/api_music_ugc/music_add");
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken keeps the generic list type that erasure would otherwise lose,
        // so Gson builds VideoBean elements.
        Type type = new TypeToken<ResponseBean<List<VideoBean>>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * All four values go into the map as given and the request starts at once.
     */
    public void addMusic(String videoCover, String videoUrl, String scid, String mvvId){
        Map<String, String> params = new HashMap<>();
        params.put("video_cover", videoCover);
        params.put("video_url", videoUrl);
        params.put("scid", scid);
        params.put("mvv_id", mvvId);
        startRequest(params);
    }
}
