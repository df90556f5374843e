/*
 * Starts a request to the match endpoint on the game host and decodes the reply into a ToMatchBean
 * wrapped in a response. send puts all five arguments into the query without filtering and starts
 * the request. onRequestResult then parses the raw reply into responseBean.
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

public abstract class Match extends BaseRequest<ToMatchBean> {
    /**
     * 请求接口路径
     */
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.SCHEME, ApiConfig.GAME_HOST, "/game_shop/games_match/match");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ToMatchBean>>() {
        }.getType();
        this.responseBean = this.gson.fromJson(result, type);
    }

    public void send(String game_id, String num, String target_member_id, String match_id, int chat) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", game_id);
        params.put("num", num);
        params.put("target_member_id", target_member_id);
        params.put("match_id", match_id);
        // chat is the only numeric argument and is converted to text, so 1 becomes "1". The string
        // arguments are sent exactly as given, null included.
        params.put("chat", String.valueOf(chat));
        startRequest(params);
    }
}
