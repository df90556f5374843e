/*
 * A BaseHttpRequest for the coming shows. load sends a single type parameter, and onRequestResult
 * parses the answer into a ResponseBean holding a HomeLivingAdvanceInfoBean.
 */
package com.yixia.liveshow.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveshow.model.HomeLivingAdvanceInfoBean;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

/**
 * Loads the coming answer shows (/live_show/api/get_advance_info).
 */
public class AdvanceInfoRequest extends BaseHttpRequest<HomeLivingAdvanceInfoBean> {

    @Override
    public String getPath() {
        return "/live_show/api/get_advance_info";
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken keeps the generic type, so Gson builds the inner bean instead of
        // a plain map.
        responseBean = gson.fromJson(result, new TypeToken<ResponseBean<HomeLivingAdvanceInfoBean>>() {
        }.getType());
    }

    /** type says which shows: "1" the home screen's. */
    public void load(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        startRequest(params);
    }
}
