/*
 * Reports a member: reportMember sends the member id with the fixed report type 1 to the report
 * endpoint. The reply is parsed into responseBean and then ignored by the empty onFinish. Unlike
 * the other requests this class is concrete, so callers can create it directly.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * Reports a member from the chat screen's sheet; the screen shows its own toast, so the answer is not used.
 */
public class PrivateChatFeedbackRequest extends BaseHttp<String> {

    /** Report type of a private chat. */
    private static final int TYPE_PRIVATE_CHAT = 1;

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/api_friend/impeach_user");
    }

    @Override
    public void onRequestResult(String result) {
        // The data is typed as a plain string, and the parse is kept although onFinish does
        // nothing with it.
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean success, String msg, String data) {
    }

    /**
     * The member id goes out as its decimal string under impeach_user, together with the type
     * value "1".
     */
    public void reportMember(long memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("impeach_user", String.valueOf(memberId));
        params.put("type", String.valueOf(TYPE_PRIVATE_CHAT));
        startRequest(params);
    }
}
