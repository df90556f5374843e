/*
 * Fetches all of the member's stored settings. loadSettings starts the request with no parameters,
 * and the URL joins ApiConfig.baseUrl, apiPrefix and the member_config all path. onRequestResult
 * parses the reply into a ResponseBean carrying a LocationSettingBean.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.LocationSettingBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class MemberConfigAll extends BaseHttpRequest<LocationSettingBean> {

    @Override
    public String getPath() {
        // Returns null because getRequestUrl below supplies the complete address.
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format(
                "%s%s%s",
                ApiConfig.baseUrl,
                ApiConfig.apiPrefix,
                "/game_shop/member_config/all");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<LocationSettingBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void loadSettings() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        startRequest(paramsMap);
    }
}
