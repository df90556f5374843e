/*
 * Loads one server configuration entry. loadQuickConfig sends a fixed node and config_key through
 * startRequest. onRequestResult parses the reply into a ResponseBean of MainQuickAllBean using a
 * fresh Gson instance. onFinish casts the finished result and hands it to onQuickConfigResult, an
 * empty hook that subclasses override.
 */
package com.yixia.live.gameshop;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.MainQuickAllBean;
import com.yixia.privatechat.request.BaseHttp;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

/**
 * The class extends BaseHttp from the private chat package rather than BaseHttpRequest. It is
 * concrete, so it can be created directly, with the result hook left empty.
 */
public class QuickConfig extends BaseHttp {

    @Override
    public void onFinish(boolean isSuccess, String resultCode,
                         Object responseBean) {
        onQuickConfigResult(isSuccess, resultCode, (MainQuickAllBean) responseBean);
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format(
                "%s%s%s",
                ApiConfig.baseUrl,
                ApiConfig.apiPrefix,
                "/game_shop/api_config/get_config");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<MainQuickAllBean>>() {
        }.getType();
        responseBean = new Gson().fromJson(result, type);
    }

    public void onQuickConfigResult(boolean isSuccess, String resultCode,
                                    MainQuickAllBean quickAllBean) {
    }

    public void loadQuickConfig() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("node", "fast_config");
        paramsMap.put("config_key", "zhw_main_quick");
        startRequest(paramsMap);
    }
}
