/*
 * Loads a member's system messages page by page. loadSystemMessages sends the page and a fixed
 * limit of 30 and returns this, and the URL joins ApiConfig.baseUrl, apiPrefix and a message path.
 * onRequestResult parses the reply into a ResponseDataBean of SystemMessageBean.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.SystemMessageBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class SystemMessage extends BaseHttpRequest<ResponseDataBean<SystemMessageBean>> {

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
                "/message/game_message/get_member_system_msg");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<SystemMessageBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public SystemMessage loadSystemMessages(int page) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("page", String.valueOf(page));
        // The limit is already text, while page is converted from an int. Callers cannot change
        // the page size.
        paramsMap.put("limit", "30");
        startRequest(paramsMap);
        return this;
    }
}
