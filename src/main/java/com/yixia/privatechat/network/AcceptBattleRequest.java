/*
 * Sends the invitation's target member, game id and uuid to the accept endpoint and parses the
 * reply into an AcceptMatchBean held in responseBean. onFinish is not overridden here; the
 * concrete subclass decides what to do with the result.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;
import com.yixia.privatechat.bean.AcceptMatchBean;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * Accepts a game invitation received in the chat.
 */
public abstract class AcceptBattleRequest extends BaseHttp<AcceptMatchBean> {

    @Override
    public String getPath() {
        // Returns null; the whole address comes from getRequestUrl.
        return null;
    }

    @Override
    public String getRequestUrl() {
        // Joins host, base path and endpoint with no separator added, so basePath and the
        // endpoint's leading slash supply the slashes.
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/games_match/accept_request");
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken subclass keeps the full generic type
        // ResponseBean<AcceptMatchBean>, so Gson can build the nested bean.
        Type type = new TypeToken<ResponseBean<AcceptMatchBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * All three values are sent unchanged as form strings.
     */
    public void start(String targetMemberId, String gameId, String uuid) {
        Map<String, String> params = new HashMap<>();
        params.put("target_member_id", targetMemberId);
        params.put("game_id", gameId);
        params.put("uuid", uuid);
        startRequest(params);
    }
}
