/*
 * Fetches information from the member_info endpoint for a game and decodes it into a
 * MatchInfoBean. send fills the query and starts the request, and onRequestResult stores the
 * parsed reply in responseBean.
 */
package com.yixia.live.game.match;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.MatchInfoBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseRequest;

public abstract class MemberInfo extends BaseRequest<MatchInfoBean> {
    /**
     * 请求接口路径
     */
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.SCHEME, ApiConfig.GAME_HOST, "/game_shop/games_match/member_info");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<MatchInfoBean>>() {
        }.getType();
        this.responseBean = this.gson.fromJson(result, type);
    }

    public void send(String game_id, String match_id) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", game_id);
        // The second argument, named match_id, is sent under the key member_id.
        params.put("member_id", match_id);
        startRequest(params);
    }
}
