/*
 * Sends a friend id to the endpoint that lifts a black-list entry and parses the reply, with a
 * string as data, into responseBean. onFinish is not overridden here; the concrete subclass reacts
 * to the result.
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
 * Takes a member off the black list.
 */
public abstract class RemoveBlackListRequest extends BaseHttp<String> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/api_friend/cancel_black");
    }

    @Override
    public void onRequestResult(String result) {
        // The captured type reads the reply's data as a plain string.
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * The id is sent as its decimal string under the key friendid.
     */
    public void start(long friendId) {
        Map<String, String> params = new HashMap<>();
        params.put("friendid", String.valueOf(friendId));
        startRequest(params);
    }
}
