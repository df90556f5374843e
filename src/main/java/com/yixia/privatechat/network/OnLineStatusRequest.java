/*
 * Sends a list of member ids to the online-status endpoint and parses the reply into an
 * OnLineStatusBean in responseBean. onFinish is not overridden here, so the concrete subclass
 * reads the statuses.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;
import com.yixia.privatechat.bean.OnLineStatusBean;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * Online state of several members; memberIds is a comma-separated id list.
 */
public abstract class OnLineStatusRequest extends BaseHttp<OnLineStatusBean> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/api_friend/online_status");
    }

    @Override
    public void onRequestResult(String result) {
        // The captured generic type lets Gson build OnLineStatusBean from the data field.
        Type type = new TypeToken<ResponseBean<OnLineStatusBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * The string is sent unchanged; the caller joins the ids, e.g. "12,34".
     */
    public void start(String memberIds) {
        Map<String, String> params = new HashMap<>();
        params.put("memberids", memberIds);
        startRequest(params);
    }
}
