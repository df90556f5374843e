/*
 * Builds the wallet URL from ApiConfig.host and basePath instead of getPath, sends memberid and
 * net as string parameters, and parses the reply with Gson into a ResponseBean<WalletBean> held in
 * responseBean.
 */
package com.valvivio.gift.request;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * The member's wallet (gold and pop coins).
 */
public abstract class WalletRequest extends BaseHttp<WalletBean> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.host, ApiConfig.basePath, "/game_shop/api_wallet/get_wallet");
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken subclass keeps the generic type, which a plain class literal
        // would lose to erasure.
        Type type = new TypeToken<ResponseBean<WalletBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(long memberId, Object networkType) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        // String.valueOf turns a null network type into the text "null".
        params.put("net", String.valueOf(networkType));
        startRequest(params);
    }
}
