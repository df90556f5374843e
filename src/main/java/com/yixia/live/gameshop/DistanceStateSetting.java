/*
 * Saves the member's distance setting. setDistanceState sends distance_state through startRequest
 * to the member_config put endpoint and returns this so calls can be chained. onRequestResult
 * parses the reply into a ResponseBean with a String payload.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class DistanceStateSetting extends BaseHttpRequest<String> {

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
                "/game_shop/member_config/put");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public DistanceStateSetting setDistanceState(long state) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The long is sent as decimal text, so 1 becomes "1" and -1 becomes "-1".
        paramsMap.put("distance_state", String.valueOf(state));
        startRequest(paramsMap);
        return this;
    }
}
