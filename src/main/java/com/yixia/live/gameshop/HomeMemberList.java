/*
 * Loads a short member list for the home screen. loadHomeMembers sends limit 3 and returns this.
 * onRequestResult parses the reply into a ResponseBean of HomeMemberListBean. onFinish casts the
 * finished result and forwards it to onHomeMembersResult, an empty hook that subclasses override
 * to receive it.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.HomeMemberListBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

/**
 * The class is concrete and extends the raw BaseHttpRequest, so onFinish receives a plain Object
 * that has to be cast.
 */
public class HomeMemberList extends BaseHttpRequest {

    @Override
    public void onFinish(boolean isSuccess, String resultCode, Object responseBean) {
        onHomeMembersResult(isSuccess, resultCode, (HomeMemberListBean) responseBean);
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format(
                "%s%s%s",
                ApiConfig.baseUrl,
                ApiConfig.apiPrefix,
                "/game_shop/games_match/home_member_list");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<HomeMemberListBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void onHomeMembersResult(boolean isSuccess, String resultCode, HomeMemberListBean memberListBean) {
    }

    public HomeMemberList loadHomeMembers() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("limit", String.valueOf(3));
        startRequest(paramsMap);
        return this;
    }
}
