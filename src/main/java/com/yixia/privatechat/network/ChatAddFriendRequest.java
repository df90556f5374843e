/*
 * Sends a friend request with the friend id, a message and a from code, then parses the reply with
 * Object as its data type. onFinish is empty here; since the class is abstract, callers subclass
 * it to add handling.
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
 * Asks another member to be friends.
 */
public abstract class ChatAddFriendRequest extends BaseHttp<Object> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/api_friend/apply_friend");
    }

    @Override
    public void onRequestResult(String result) {
        // With Object as the data type, Gson builds maps, lists or primitives from whatever data
        // the server returns.
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean success, String message, Object data) {
    }

    /**
     * Ids are sent as decimal strings and message as given.
     */
    public void start(long friendId, String message, int from) {
        Map<String, String> params = new HashMap<>();
        params.put("friendid", String.valueOf(friendId));
        params.put("message", message);
        params.put("from", String.valueOf(from));
        startRequest(params);
    }
}
