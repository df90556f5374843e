/*
 * Fetches details for a game id and match id pair and decodes the reply into a MatchSucceedBean.
 * send fills both ids and starts the request, and onRequestResult stores the parsed reply in
 * responseBean.
 */
package com.yixia.live.game.match;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.MatchSucceedBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseRequest;

public abstract class MatchInfo extends BaseRequest<MatchSucceedBean> {
    /**
     * 请求接口路径
     */
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.SCHEME, ApiConfig.GAME_HOST, "/game_shop/games_match/match_info");
    }

    @Override
    public void onRequestResult(String result) {
        // TypeToken keeps the generic argument, so the data part becomes a MatchSucceedBean rather
        // than a map.
        Type type = new TypeToken<ResponseBean<MatchSucceedBean>>() {
        }.getType();
        this.responseBean = this.gson.fromJson(result, type);
    }

    public void send(String game_id, String match_id) {
        Map<String, String> params = new HashMap<>();
        // Both ids are put unchecked, so null or empty values are passed on as given.
        params.put("game_id", game_id);
        params.put("match_id", match_id);
        startRequest(params);
    }
}
