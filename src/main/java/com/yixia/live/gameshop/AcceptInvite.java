/*
 * Sends acceptance of a match invite. acceptInvite passes the game id, the inviting member's id
 * and the match id through the inherited startRequest. onRequestResult stores the reply in
 * responseBean as a ResponseBean with an Object payload, so only the wrapper's own fields carry
 * typed values.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class AcceptInvite extends BaseHttpRequest<Object> {

    @Override
    public String getPath() {
        // Returns null because the address is built whole in getRequestUrl below.
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format(
                "%s%s%s",
                ApiConfig.baseUrl,
                ApiConfig.apiPrefix,
                "/game_shop/games_match/accept_invite");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void acceptInvite(String game_id, String invite_member_id, String match_id) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("game_id", game_id);
        paramsMap.put("invite_member_id", invite_member_id);
        paramsMap.put("match_id", match_id);
        startRequest(paramsMap);
    }
}
