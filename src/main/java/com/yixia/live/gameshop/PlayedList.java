/*
 * Loads the games a member has played. loadPlayedList sends member_id through startRequest and
 * returns this for chaining. onRequestResult parses the reply into a ResponseDataBean of
 * OffenPlayListBean held in responseBean.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.OffenPlayListBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class PlayedList extends BaseHttpRequest<ResponseDataBean<OffenPlayListBean>> {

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
                "/game_shop/games_match/played_list");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<OffenPlayListBean>>>() {
        }.getType();
        // The nested TypeToken keeps both generic levels, so Gson builds OffenPlayListBean objects
        // inside the data wrapper rather than maps.
        responseBean = gson.fromJson(result, type);
    }

    public PlayedList loadPlayedList(long member_id) {
        Map<String, String> paramsMap = new HashMap<>();
        // The long id is sent as decimal text, so 42 goes out as "42".
        paramsMap.put("member_id", String.valueOf(member_id));
        startRequest(paramsMap);
        return this;
    }
}
