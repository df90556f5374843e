/*
 * Sends acceptance of a game match request. acceptRequest fills a parameter map and passes it to
 * the inherited startRequest. onRequestResult turns the reply into a ResponseBean with an untyped
 * Object payload and stores it in the inherited responseBean field.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class AcceptGameRequest extends BaseHttpRequest<Object> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // The three parts are joined with no separator added, and the fixed path supplies its own
        // leading slash.
        return String.format(
                "%s%s%s",
                ApiConfig.baseUrl,
                ApiConfig.apiPrefix,
                "/game_shop/games_match/accept_request");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void acceptRequest(String target_member_id, String game_id) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("target_member_id", target_member_id);
        paramsMap.put("game_id", game_id);
        startRequest(paramsMap);
    }
}
