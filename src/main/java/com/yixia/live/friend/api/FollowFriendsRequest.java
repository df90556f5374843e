/*
 * Follows one or more users in a single request and parses the reply as a map from user id to an
 * integer. Unlike the sibling requests it supplies only a path. After sending, it marks each id as
 * a friend in the local relation store.
 */
package com.yixia.live.friend.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

public abstract class FollowFriendsRequest extends BaseHttp<Map<Long, Integer>> {

    @Override
    public String getPath() {
        return "/member/api/follow_friends";
    }

    @Override
    public void onRequestResult(String response) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = gson.fromJson(response, type);
    }

    /**
     * 添加好友
     */
    public void followFriends(Long... followFids) {
        // Joins the ids with commas. For ids 3 and 7 the builder holds "3,7," and the trailing
        // comma is cut to give "3,7". With no ids it stays an empty string and nothing is cut.
        StringBuilder sb = new StringBuilder();
        for (Long fid : followFids) {
            sb.append(fid).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        Map<String, String> params = new HashMap<>();
        params.put("friendids", sb.toString());
        startRequest(params);
        for (Long fid : followFids) {
            MemberRelationBiz.updateAttentionAndTmprelation(fid, MsgTypeUtil.RELATION_FRIENDS);
        }
    }
}
