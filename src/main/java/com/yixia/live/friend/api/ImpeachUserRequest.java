/*
 * Reports a user to the server with a numeric report type and parses the reply into a response
 * bean holding a string.
 */
package com.yixia.live.friend.api;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

public abstract class ImpeachUserRequest extends BaseHttp<String> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/api_friend/impeach_user");
    }

    @Override
    public void onRequestResult(String response) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(response, type);
    }

    /**
     * Sends the reported id as impeach_user and passes type through with no range check. Returns
     * this for chaining.
     */
    public ImpeachUserRequest impeach(long accuseFriendId, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("impeach_user", String.valueOf(accuseFriendId));
        params.put("type", String.valueOf(type));
        startRequest(params);
        return this;
    }
}
