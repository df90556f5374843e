/*
 * Uploads a longitude and latitude pair. putLocation sends both values through startRequest to the
 * api_location put endpoint. onRequestResult parses the reply into a ResponseBean with an Object
 * payload.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class PutLocation extends BaseHttpRequest<Object> {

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
                "/game_shop/api_location/put");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void putLocation(double lng, double lat) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // String.valueOf(double) uses the Double.toString form, so 116.4 goes out as "116.4" but
        // 0.0001 goes out as "1.0E-4".
        paramsMap.put("lng", String.valueOf(lng));
        paramsMap.put("lat", String.valueOf(lat));
        startRequest(paramsMap);
    }
}
