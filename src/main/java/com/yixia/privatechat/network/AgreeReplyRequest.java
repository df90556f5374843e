/*
 * Sends a friend id and a from code to the agree endpoint and parses the reply into
 * ResponseDataBean<String> in responseBean. onFinish does nothing here, and since the class is
 * abstract, callers subclass it to react.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;
import tv.garvoza.base.bean.ResponseDataBean;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * Answers a friend request (agree 1).
 */
public abstract class AgreeReplyRequest extends BaseHttp<ResponseDataBean<String>> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/api_friend/agree_apply");
    }

    @Override
    public void onRequestResult(String result) {
        // The doubly nested generic type is captured whole, so Gson fills the inner data bean as
        // well as the outer response.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<String>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean success, String message, ResponseDataBean<String> data) {
    }

    /**
     * Both numbers are sent as decimal strings; from goes out as given, with no check of its
     * value.
     */
    public void start(long friendId, int from) {
        Map<String, String> params = new HashMap<>();
        params.put("friendid", String.valueOf(friendId));
        params.put("from", String.valueOf(from));
        startRequest(params);
    }
}
