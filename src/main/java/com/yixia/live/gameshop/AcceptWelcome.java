/*
 * Sends acceptance of a welcome for a target member in a game. acceptWelcome passes game_id and
 * target_member_id through startRequest, and the URL is built from ApiConfig plus a fixed
 * games_match path. The reply is parsed into responseBean with an Object payload.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class AcceptWelcome extends BaseHttpRequest<Object> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format(
                "%s%s%s",
                ApiConfig.baseUrl,
                ApiConfig.apiPrefix,
                "/game_shop/games_match/accept_welcome");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        // The anonymous TypeToken subclass keeps the generic ResponseBean<Object> type at runtime,
        // so Gson builds the wrapper rather than a plain map.
        responseBean = gson.fromJson(result, type);
    }

    public void acceptWelcome(String game_id, String target_member_id) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("game_id", game_id);
        paramsMap.put("target_member_id", target_member_id);
        startRequest(paramsMap);
    }
}
