/*
 * Fetches one page of the current user's block list and parses the reply into a paged data bean of
 * FollowMessageBean items. The address is built from the ApiConfig host and base path plus a fixed
 * suffix, and requestPage sends the request.
 */
package com.yixia.live.friend.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.FollowMessageBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseHttp;

public abstract class BlackListRequest extends BaseHttp<ResponseDataBean<FollowMessageBean>> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/api_friend/get_black_list");
    }

    @Override
    public void onRequestResult(String response) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<FollowMessageBean>>>() {
        }.getType();
        responseBean = gson.fromJson(response, type);
    }

    public BlackListRequest requestPage(int page) {
        Map<String, String> params = new HashMap<>();
        // The page size is fixed at 30, and page is sent exactly as given, with no range check.
        params.put("limit", "30");
        params.put("page", String.valueOf(page));
        startRequest(params);
        return this;
    }

}
