/*
 * Loads one page of the user's used music from my_list, parsing it into a ResponseBean that wraps
 * ResponseDataBean<MyVideoMusicBean>. The finish callback is forwarded to a typed hook that
 * callers override.
 */
package com.yixia.fungamevideoslibrary.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.fungamevideoslibrary.bean.MyVideoMusicBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseHttp;

/**
 *  已使用的音乐列表
 *  /game_shop/api_music_ugc/my_list
 */

public class MyMusicListRequest extends BaseHttp{


    @Override
    public void onFinish(boolean isSuccess, String what, Object result){
        // Unchecked cast: result must be a ResponseDataBean of MyVideoMusicBean or null, or a
        // ClassCastException follows.
        onMyListResult(isSuccess, what, (ResponseDataBean<MyVideoMusicBean>)result);
    }

    /**
     * Does nothing by default; subclasses override it to get the typed result.
     */
    public void onMyListResult(boolean isSuccess, String what, ResponseDataBean<MyVideoMusicBean> result){

    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.apiPath, "/game_shop/api_music_ugc/my_list");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<MyVideoMusicBean>>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * Ints are sent as decimal strings, e.g. page 2 and size 20 give "2" and "20"; returns this
     * for chaining.
     */
    public MyMusicListRequest loadMyList(int page, int pageSize){
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        startRequest(params);
        return this;
    }
}
