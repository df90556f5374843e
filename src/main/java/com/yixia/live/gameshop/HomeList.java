/*
 * Loads the game home list for a given version. loadHomeList records filterEnabled in a protected
 * field, sends only the version and returns this. onRequestResult parses the reply into a
 * ResponseBean carrying a GameListResponseBean.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.GameListResponseBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class HomeList extends BaseHttpRequest<GameListResponseBean> {

    /**
     * This field is never sent to the server. It holds the caller's choice for subclasses to read,
     * and each loadHomeList call overwrites it.
     */
    protected boolean filterEnabled;

    @Override
    public String getPath() {
        return "/game_shop/home/get_home_list";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<GameListResponseBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * filterEnabled is stored in the protected field before startRequest. The request carries the
     * version. Returns this for chaining.
     */
    public HomeList loadHomeList(int version, boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("version", String.valueOf(version));
        startRequest(paramsMap);
        return this;
    }
}
