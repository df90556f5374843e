/*
 * Submits the outcome of a game PK. submitPkResult sends the game id, match id and request id
 * through startRequest to the games_match pk_result path. onRequestResult parses the reply into a
 * ResponseBean carrying a GamePKEndBean.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.GamePKEndBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class PkResult extends BaseHttpRequest<GamePKEndBean> {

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
                "/game_shop/games_match/pk_result");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<GamePKEndBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void submitPkResult(String game_id, String match_id, String request_id) {
        // All three ids go into the map exactly as given and none is checked, so a null id is
        // stored as a null value, which HashMap allows.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("game_id", game_id);
        paramsMap.put("match_id", match_id);
        paramsMap.put("request_id", request_id);
        startRequest(paramsMap);
    }
}
