/*
 * Fetches search suggestions for a keyword. searchTips sends only the key to the member search
 * tips path. onRequestResult parses the reply into a ResponseDataBean of SearchBean, the same
 * shape SearchMember uses.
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

public abstract class SearchMemberTips extends BaseHttpRequest<ResponseDataBean<SearchBean>> {

    @Override
    public String getPath() {
        return "/member/so_api/search_member_tips";
    }

    @Override
    public void onRequestResult(String result) {

        Type type = new TypeToken<ResponseBean<ResponseDataBean<SearchBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);

        if (responseBean.getData() != null && responseBean.getData().getList() == null) {

        }
    }

    public void searchTips(String key) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Unlike SearchMember, this request sends no page, no limit and no _readmessage.
        paramsMap.put("key", key);
        startRequest(paramsMap);
    }
}
