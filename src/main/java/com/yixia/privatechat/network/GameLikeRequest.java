/*
 * Posts a liked member's id and a from code to the game-like endpoint and parses the reply into a
 * ChatGame4ChatBean in responseBean. onFinish is not overridden here, so the concrete subclass
 * decides how the returned message body is used.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;
import com.yixia.privatechat.bean.ChatGame4ChatBean;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * Marks a member met in a game as liked; the reply is the game-like message body.
 */
public abstract class GameLikeRequest extends BaseHttp<ChatGame4ChatBean> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/games_match/game_like");
    }

    @Override
    public void onRequestResult(String result) {
        // The captured generic type lets Gson build the ChatGame4ChatBean from the data field.
        Type type = new TypeToken<ResponseBean<ChatGame4ChatBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * friendId is taken as a string here and sent unchanged; from goes out as its decimal string.
     */
    public void start(String friendId, int from) {
        Map<String, String> params = new HashMap<>();
        params.put("friendid", friendId);
        params.put("from", String.valueOf(from));
        startRequest(params);
    }
}
