/*
 * Asks the server to block one user and parses the reply into a response bean holding a string.
 * The class is abstract, so callers use a subclass, and blockFriend both sends the request and
 * returns the instance.
 */
package com.yixia.live.friend.api;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

public abstract class AddBlackRequest2 extends BaseHttp<String> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/api_friend/add_black");
    }

    @Override
    public void onRequestResult(String response) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(response, type);
    }

    /**
     * Sends the id as the friendid parameter and returns this so calls can be chained.
     */
    public AddBlackRequest2 blockFriend(long blockFriendId) {
        Map<String, String> params = new HashMap<>();
        params.put("friendid", String.valueOf(blockFriendId));
        startRequest(params);
        return this;
    }
}
