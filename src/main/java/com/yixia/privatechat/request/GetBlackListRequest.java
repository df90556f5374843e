/*
 * Fetches one page of a member's black list. start sends the member id, page number and page size
 * as form fields. onRequestResult turns the reply into a ResponseBean that wraps a
 * ResponseDataBean of BlackListBean entries, kept in the inherited responseBean field.
 */
package com.yixia.privatechat.request;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;
import com.yixia.privatechat.bean.BlackListBean;
import tv.garvoza.base.bean.ResponseDataBean;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * One page of the black list of a member.
 */
public abstract class GetBlackListRequest extends BaseHttp<ResponseDataBean<BlackListBean>> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/api_friend/get_black_list");
    }

    @Override
    public void onRequestResult(String result) {
        // The nested TypeToken keeps both generic layers, so Gson builds BlackListBean items
        // rather than plain maps.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<BlackListBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(long memberId, int page, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        // Page and limit are passed as given, with no range check.
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        startRequest(params);
    }
}
