/*
 * Fetches one page of the list served at the my_apply_list endpoint on the game host and decodes
 * the reply into a paged bean of FollowMessageBean entries. requestPage fills the query and starts
 * the request, and onRequestResult then parses the raw text into responseBean.
 */
package com.yixia.live.game.friend;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.FollowMessageBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseRequest;

public abstract class FriendApplyList extends BaseRequest<ResponseDataBean<FollowMessageBean>> {
    /**
     * 请求接口路径
     */
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // Scheme, host and endpoint are joined with no separator, so the constants must carry any
        // delimiters themselves.
        return String.format("%s%s%s", ApiConfig.SCHEME, ApiConfig.GAME_HOST, "/game_shop/api_friend/my_apply_list");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<FollowMessageBean>>>() {
        }.getType();
        this.responseBean = this.gson.fromJson(result, type);
    }

    /**
     * This value is sent as limit on every call. For example, requestPage(2) sends page=2 and
     * limit=30.
     */
    private int pageSize = 30;

    public FriendApplyList requestPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page",String.valueOf(page));
        params.put("limit", String.valueOf(pageSize));
        startRequest(params);
        return this;
    }

}
