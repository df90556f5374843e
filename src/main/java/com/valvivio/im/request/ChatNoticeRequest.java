/*
 * Posts a friend id, text, notice type and extra data to a fixed chat-notice endpoint and keeps
 * the parsed reply.
 */
package com.valvivio.im.request;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * Asks the server to notify a friend (a push) of a private letter: text, notice type, extra data.
 */
public abstract class ChatNoticeRequest extends BaseHttp<Object> {

    /**
     * Returns null because getRequestUrl builds the full address itself.
     */
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/api_friend/chat_notice");
    }

    @Override
    public void onRequestResult(String result) {
        // A TypeToken keeps the generic ResponseBean<Object> type that erasure would lose, so Gson
        // builds the right wrapper.
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(String friendId, String text, int type, String data) {
        Map<String, String> params = new HashMap<>();
        params.put("friendid", friendId);
        params.put("text", text);
        // The type is sent as decimal text, so 1 becomes "1"; a null data value is still put into
        // the map.
        params.put("type", String.valueOf(type));
        params.put("data", data);
        startRequest(params);
    }
}
