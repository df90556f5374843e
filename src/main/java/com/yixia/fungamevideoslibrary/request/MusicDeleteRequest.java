/*
 * Sends a delete request for one mvid to the music_del endpoint and parses the reply into a
 * ResponseBean of a string list.
 */
package com.yixia.fungamevideoslibrary.request;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 *  使用视频音乐删除
 *  /game_shop/api_music_ugc/music_del
 */

public abstract class MusicDeleteRequest extends BaseHttp {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // The full URL is host, then apiPath, then the endpoint path, joined with no separator
        // added.
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.apiPath, "/game_shop/api_music_ugc/music_del");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ArrayList<String>>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * The long id is sent as its decimal string; returning this lets the caller keep the started
     * request.
     */
    public MusicDeleteRequest deleteMusic(long mvid){
        Map<String, String> params = new HashMap<>();
        params.put("mvid", String.valueOf(mvid));
        startRequest(params);
        return this;
    }
}
