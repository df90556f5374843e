/*
 * Requests the current user's friend list and parses the reply into a data bean of FollowBean
 * items, using a full URL built from ApiConfig.
 */
package com.yixia.live.friend.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.FollowBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseHttp;

public abstract class FriendListRequest extends BaseHttp<ResponseDataBean<FollowBean>> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/api_friend/my_friend_list");
    }

    @Override
    public void onRequestResult(String response) {
        // The anonymous TypeToken subclass keeps the nested generic type at runtime, so Gson
        // builds FollowBean items instead of raw maps.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<FollowBean>>>() {
        }.getType();
        responseBean = gson.fromJson(response, type);
    }

    public FriendListRequest requestList() {
        // No parameters are sent.
        startRequest(new HashMap<String, String>());
        return this;
    }
}
