/*
 * Loads new-user invitation data. loadWelcome starts the request with no parameters at the
 * games_match welcome path, and onRequestResult parses the reply into a ResponseBean carrying a
 * NewUserInvitationBean.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.NewUserInvitationBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class Welcome extends BaseHttpRequest<NewUserInvitationBean> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format(
                "%s%s%s",
                ApiConfig.baseUrl,
                ApiConfig.apiPrefix,
                "/game_shop/games_match/welcome");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<NewUserInvitationBean>>() {
        }.getType();
        // Parses with the inherited gson field and keeps the result in the inherited responseBean,
        // whose payload type matches the class's generic argument.
        responseBean = gson.fromJson(result, type);
    }

    public void loadWelcome() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        startRequest(paramsMap);
    }
}
