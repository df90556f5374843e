/*
 * Searches music by keywords with a result limit through the search endpoint, parsing the reply
 * into a ResponseBean of SearchMusicBean.
 */
package com.yixia.fungamevideoslibrary.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.fungamevideoslibrary.bean.SearchMusicBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 *  搜索音乐
 *  /game_shop/music_search/search
 */

public abstract class MusicSearchRequest extends BaseHttp {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.apiPath, "/game_shop/music_search/search");
    }

    @Override
    public void onRequestResult(String result) {
        // Gson fills responseBean from the raw reply text; a body that does not match the type
        // makes fromJson throw.
        Type type = new TypeToken<ResponseBean<SearchMusicBean>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * Keywords and limit go into the map as given and the request starts at once.
     */
    public void searchMusic(String keywords, String limit){
        Map<String, String> params = new HashMap<>();
        params.put("keywords", keywords);
        params.put("limit", limit);
        startRequest(params);
    }
}
