/*
 * Sends sex and age filters to the match_member endpoint and decodes the reply into the same
 * ToMatchBean shape that the match endpoint uses. send puts both filters and starts the request,
 * and onRequestResult stores the parsed reply in responseBean.
 */
package com.yixia.live.game.match;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.bean.ToMatchBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseRequest;

public abstract class MatchMember extends BaseRequest<ToMatchBean> {
    /**
     * 请求接口路径
     */
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.SCHEME, ApiConfig.GAME_HOST, "/game_shop/games_match/match_member");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ToMatchBean>>() {
        }.getType();
        this.responseBean = this.gson.fromJson(result, type);
    }

    public void send(String match_sex, String match_age) {
        Map<String, String> params = new HashMap<>();
        // The filters are strings passed through unchanged, so their format is whatever the caller
        // supplies.
        params.put("match_sex", match_sex);
        params.put("match_age", match_age);
        startRequest(params);
    }
}
