/*
 * Posts a type, a recipient and a body to the socket message endpoint and parses the reply with
 * Object as data into responseBean. onFinish is not overridden here, so the concrete subclass
 * handles the outcome.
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
 * Asks the server to relay a notice to a member over the match socket (type 301 user left the chat, 302 black list change).
 */
public abstract class SendSocketMessageRequest extends BaseHttp<Object> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/api_socket/send_message");
    }

    @Override
    public void onRequestResult(String result) {
        // With Object as the data type, Gson builds maps, lists or primitives from whatever data
        // comes back.
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * All three values are passed unchanged; type is the code as a string, e.g. "301", and body is
     * whatever text the caller built.
     */
    public void start(String type, String to, String body) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("to", to);
        params.put("body", body);
        startRequest(params);
    }
}
