/*
 * Checks the app version with the server. loadVersion starts the request with no parameters at the
 * path from getPath, and onRequestResult parses the reply into a ResponseBean carrying a
 * CheckVersionBean.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.CheckVersionBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class CheckVersion extends BaseHttpRequest<CheckVersionBean> {

    @Override
    public String getPath() {
        // The endpoint is given as a path only, and there is no getRequestUrl override.
        return "/common/api/check_version";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<CheckVersionBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void loadVersion() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        startRequest(paramsMap);
    }
}
