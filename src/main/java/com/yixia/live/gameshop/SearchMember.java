/*
 * Searches members by keyword, one page at a time. searchMembers sends the key, the page, a fixed
 * limit of 50 and _readmessage set to 1, then returns this. onRequestResult parses the reply into
 * a ResponseDataBean of SearchBean.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.SearchBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class SearchMember extends BaseHttpRequest<ResponseDataBean<SearchBean>> {

    @Override
    public String getPath() {
        return "/member/so_api/search_member";
    }

    @Override
    public void onRequestResult(String result) {

        Type type = new TypeToken<ResponseBean<ResponseDataBean<SearchBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);

        if (responseBean.getData() != null && responseBean.getData().getList() == null) {

        }
    }

    public SearchMember searchMembers(String key, int page) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The key goes into the map as given, with no trimming and no empty check.
        paramsMap.put("key", key);
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("limit", String.valueOf(50));
        paramsMap.put("_readmessage", "1");
        startRequest(paramsMap);
        return this;
    }
}
