/*
 * Turns account-server JSON into typed ResponseBean objects using the caller's Gson, and turns a
 * map of device values into JSON. Each parse method builds an anonymous TypeToken so Gson sees the
 * full generic type and fills data with the right bean; a plain ResponseBean.class would lose that
 * type.
 */
package com.yixia.account;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXAccountDetailBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.bean.ResponseBean;

import java.io.Reader;
import java.util.Map;

/**
 * Reads the account server's answers, {"result":..,"msg":..,"data":{..}}.
 */
public class AccountParser {

    public static ResponseBean<YXAccountBean> parseAccount(Reader reader, Gson gson) {
        return gson.fromJson(reader, new TypeToken<ResponseBean<YXAccountBean>>() {
        }.getType());
    }

    public static ResponseBean<YXAccountDetailBean> parseAccountDetail(Reader reader, Gson gson) {
        return gson.fromJson(reader, new TypeToken<ResponseBean<YXAccountDetailBean>>() {
        }.getType());
    }

    public static ResponseBean<YXLoginBean> parseLogin(Reader reader, Gson gson) {
        return gson.fromJson(reader, new TypeToken<ResponseBean<YXLoginBean>>() {
        }.getType());
    }

    /**
     * The device values as one JSON object, keyed as in the map.
     */
    public static String buildTokenData(Map<String, String> map) {
        // Uses a new default Gson rather than a caller's, so custom settings on another Gson do
        // not apply here.
        return new Gson().toJson(map);
    }
}
