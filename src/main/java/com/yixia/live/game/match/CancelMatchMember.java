/*
 * Sends a request with no parameters to the cancel_match_member endpoint and parses the reply into
 * a response with untyped data. send starts the call, and onRequestResult stores the decoded
 * result in responseBean.
 */
package com.yixia.live.game.match;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseRequest;

public abstract class CancelMatchMember extends BaseRequest<Object> {
    /**
     * 请求接口路径
     */
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.SCHEME, ApiConfig.GAME_HOST, "/game_shop/games_match/cancel_match_member");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        this.responseBean = this.gson.fromJson(result, type);
    }

    public void send() {
        // The map stays empty, so the request carries no parameters of its own.
        Map<String, String> params = new HashMap<>();
        startRequest(params);
    }
}
