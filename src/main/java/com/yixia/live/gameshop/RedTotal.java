/*
 * Calls the get_red_total endpoint and marks messages read. markRead sends _readmessage through
 * startRequest. onRequestResult parses the reply and then copies the message held in the
 * response's ext part into its data, so readers of data get that message.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class RedTotal extends BaseHttpRequest<ResponseBean.Message> {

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
                "/game_shop/api_friend/get_red_total");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseBean.Message>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
        // These checks cover an empty reply, for which Gson returns null, and a reply with no ext
        // part. In both cases data is left as parsed.
        if (responseBean != null && responseBean.getExt() != null) {
            responseBean.setData(responseBean.getExt().getMessage());
        }
    }

    public void markRead(int _readmessage) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("_readmessage", String.valueOf(_readmessage));
        startRequest(paramsMap);
    }
}
