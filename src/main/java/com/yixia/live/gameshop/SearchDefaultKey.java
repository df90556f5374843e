/*
 * Fetches the default search keyword. loadSearchDefault starts the request with no parameters at
 * the common search path, and onRequestResult parses the reply into a ResponseBean carrying a
 * SearchDefaultBean.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.SearchDefaultBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class SearchDefaultKey extends BaseHttpRequest<SearchDefaultBean> {

    @Override
    public String getPath() {
        // The endpoint is given as a path only, and there is no getRequestUrl override.
        return "/common/so_api/get_search_default_key";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<SearchDefaultBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void loadSearchDefault() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        startRequest(paramsMap);
    }
}
