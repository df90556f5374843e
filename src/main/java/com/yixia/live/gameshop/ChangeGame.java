/*
 * Asks the server to change the game in a match. changeGame passes the match type, game id and
 * target member id through startRequest, and the URL is ApiConfig.baseUrl, apiPrefix and a fixed
 * games_match path. The reply lands in responseBean as a ResponseBean with an Object payload.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class ChangeGame extends BaseHttpRequest<Object> {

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
                "/game_shop/games_match/change_game");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void changeGame(int match_type, String game_id, String target_member_id) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The int match type is sent as decimal text, so 2 goes out as "2".
        paramsMap.put("match_type", String.valueOf(match_type));
        paramsMap.put("game_id", game_id);
        paramsMap.put("target_member_id", target_member_id);
        startRequest(paramsMap);
    }
}
