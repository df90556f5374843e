/*
 * Sends one friend id to the black-list endpoint and parses the reply into a map held in
 * responseBean. onFinish is empty here, but the class is abstract, so a caller subclasses it and
 * can override that empty onFinish.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * Puts a member on the black list; the reply maps member id to relation status.
 */
public abstract class AddBlackRequest extends BaseHttp<Map<Long, Integer>> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/api_chat/add_black");
    }

    @Override
    public void onRequestResult(String result) {
        // Gson turns the JSON object's string keys into Long and its values into Integer through
        // this captured type.
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean success, String message, Map<Long, Integer> data) {
    }

    /**
     * The id goes out as its decimal string, e.g. 1024 becomes "1024".
     */
    public void start(long friendId) {
        Map<String, String> params = new HashMap<>();
        params.put("friendid", String.valueOf(friendId));
        startRequest(params);
    }
}
