/*
 * Posts a game invitation to the match endpoint and parses the reply into a ToMatchBean in
 * responseBean. start always adds chat=1 to the caller's six values. onFinish is not overridden
 * here; the concrete subclass reads the bean.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;
import com.yixia.privatechat.bean.ToMatchBean;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * Invites a member to a game from the chat; the reply gives the wait time.
 */
public abstract class MatchGameRequest extends BaseHttp<ToMatchBean> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/games_match/match");
    }

    @Override
    public void onRequestResult(String result) {
        // The captured generic type lets Gson fill ToMatchBean inside the response wrapper.
        Type type = new TypeToken<ResponseBean<ToMatchBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * The string arguments are sent as given, and gameMode goes out as its decimal string, e.g. 2
     * becomes "2".
     */
    public void start(String gameId, String num, String targetMemberId, String uuid, String extraParam, int gameMode) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("num", num);
        params.put("target_member_id", targetMemberId);
        params.put("uuid", uuid);
        params.put("extra_param", extraParam);
        params.put("game_mode", String.valueOf(gameMode));
        // Fixed for every call from this class, whatever the caller passes.
        params.put("chat", "1");
        startRequest(params);
    }
}
