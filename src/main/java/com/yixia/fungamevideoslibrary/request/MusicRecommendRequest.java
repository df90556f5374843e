/*
 * Asks the recommend_list endpoint for one page of recommended music and parses the reply into a
 * ResponseBean of DefultMusicListBean.
 */
package com.yixia.fungamevideoslibrary.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.fungamevideoslibrary.bean.DefultMusicListBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 *  推荐页面
 *  /game_shop/api_music_ugc/recommend_list
 */

public abstract class MusicRecommendRequest extends BaseHttp {

    @Override
    public String getPath() {
        // getPath yields null here; the address comes from getRequestUrl.
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.apiPath, "/game_shop/api_music_ugc/recommend_list");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<DefultMusicListBean>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * Page and page size are passed through as strings with no checks, so callers must format and
     * validate them.
     */
    public void loadRecommendList(String page, String pageSize){
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("page_size", pageSize);
        startRequest(params);
    }
}
