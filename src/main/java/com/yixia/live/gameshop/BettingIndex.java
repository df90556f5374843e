/*
 * Loads the betting index data. loadBetting starts the request with an empty parameter map, and
 * the URL joins ApiConfig.baseUrl, apiPrefix and the betting index path. onRequestResult parses
 * the reply into a ResponseBean carrying an IndexSportsMessageBean.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.IndexSportsMessageBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class BettingIndex extends BaseHttpRequest<IndexSportsMessageBean> {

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
                "/game_shop/betting/index");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<IndexSportsMessageBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void loadBetting() {
        // The map is empty but is still passed, so the request carries no parameters of its own.
        Map<String, String> paramsMap = new HashMap<>();
        startRequest(paramsMap);
    }
}
