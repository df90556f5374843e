/*
 * Asks for one member's chat profile by id and parses the reply into a ChatGameMemberBean held in
 * responseBean. onFinish is not overridden here; the concrete subclass reads the bean when the
 * request ends.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;
import com.yixia.privatechat.bean.ChatGameMemberBean;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * Member info as the chat screens show it (relation, black flags, online state, distance).
 */
public abstract class ChatGameMemberInfoRequest extends BaseHttp<ChatGameMemberBean> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/api_friend/chat_member_info");
    }

    @Override
    public void onRequestResult(String result) {
        // The captured generic type lets Gson fill ChatGameMemberBean inside the response wrapper.
        Type type = new TypeToken<ResponseBean<ChatGameMemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * The id is passed as a string, unchanged, under the key memberid.
     */
    public void start(String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberId);
        startRequest(params);
    }
}
