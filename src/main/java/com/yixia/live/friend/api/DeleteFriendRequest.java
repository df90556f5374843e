/*
 * Tells the server to remove a friend, parses the reply as an integer response bean, and updates
 * the local relation record for that user.
 */
package com.yixia.live.friend.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

public abstract class DeleteFriendRequest extends BaseHttp<Integer> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/api_friend/delete_friend");
    }

    @Override
    public void onRequestResult(String response) {
        Type type = new TypeToken<ResponseBean<Integer>>() {
        }.getType();
        responseBean = gson.fromJson(response, type);
    }

    public void deleteFriend(Long friendId) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null friendId into the text null rather than throwing.
        params.put("friendid", String.valueOf(friendId));
        startRequest(params);
        // The local relation is set to no-attention as soon as startRequest returns, without
        // waiting on onRequestResult.
        MemberRelationBiz.updateAttentionAndTmprelation(friendId, MsgTypeUtil.RELATION_NOATTENTON);
    }
}
