/*
 * Requests one page of match-history entries for a given member from the game host and decodes the
 * reply into a paged bean of LastMatchFriendBean records. requestHistory builds the query and
 * starts the request. onRequestResult then parses the raw text into responseBean, which is where
 * the results are read from. The class also holds a fixed JSON text shaped like such a reply.
 */
package com.yixia.live.game.friend;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.LastMatchFriendBean;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseRequest;

public abstract class MatchHistory extends BaseRequest<ResponseDataBean<LastMatchFriendBean>> {
    /**
     * 请求接口路径
     */
    @Override
    public String getPath() {
        // No path is given here; getRequestUrl supplies the whole address.
        return null;
    }

    @Override
    public String getRequestUrl() {
        // The three parts are concatenated directly, so the endpoint's leading slash is the only
        // separator added here.
        return String.format("%s%s%s", ApiConfig.SCHEME, ApiConfig.GAME_HOST, "/game_shop/games_match/match_history");
    }


    /**
     * A JSON reply with result and msg at the top and a data object holding pages, page, limit and
     * total counters, plus a three-entry list of match records.
     */
    String mockResponse = "{\n" +
            "\t\"result\": 1,\n" +
            "\t\"msg\": \"ok\",\n" +
            "\t\"data\": {\n" +
            "\t\t\"pages\": 1,\n" +
            "\t\t\"page\": 1,\n" +
            "\t\t\"limit\": 3,\n" +
            "\t\t\"total\": 1,\n" +
            "\t\t\"list\": [{\n" +
            "\t\t\t\t\"member_id\": 10003845,\n" +
            "\t\t\t\t\"nickname\": \"测试用户\",\n" +
            "\t\t\t\t\"sex\": 1,\n" +
            "\t\t\t\t\"birthday\": 1522425600,\n" +
            "\t\t\t\t\"avatar\": \"https:\\/\\/img.example\\/avatar.jpg\",\n" +
            "\t\t\t\t\"score\": 0,\n" +
            "\t\t\t\t\"pk_result\": 0,\n" +
            "\t\t\t\t\"game_id\": \"10003\",\n" +
            "\t\t\t\t\"game_name\": \"一步两步\",\n" +
            "\t\t\t\t\"join_time\": \"1525690359\",\n" +
            "\t\t\t\t\"playing\": \"1\",\n" +
            "\t\t\t\t\"logout_time\": \"1525690359\"\n" +
            "\t\t\t},\n" +
            "\n" +
            "\t\t\t{\n" +
            "\t\t\t\t\"member_id\": 10003845,\n" +
            "\t\t\t\t\"nickname\": \"测试用户\",\n" +
            "\t\t\t\t\"sex\": 1,\n" +
            "\t\t\t\t\"birthday\": 1522425600,\n" +
            "\t\t\t\t\"avatar\": \"https:\\/\\/img.example\\/avatar.jpg\",\n" +
            "\t\t\t\t\"score\": 0,\n" +
            "\t\t\t\t\"pk_result\": 2,\n" +
            "\t\t\t\t\"game_id\": \"10003\",\n" +
            "\t\t\t\t\"game_name\": \"一步两步\",\n" +
            "\t\t\t\t\"join_time\": \"1525690359\",\n" +
            "\t\t\t\t\"playing\": \"0\",\n" +
            "\t\t\t\t\"logout_time\": \"1525690359\"\n" +
            "\t\t\t},\n" +
            "\t\t\t{\n" +
            "\t\t\t\t\"member_id\": 10003845,\n" +
            "\t\t\t\t\"nickname\": \"测试用户\",\n" +
            "\t\t\t\t\"sex\": 1,\n" +
            "\t\t\t\t\"birthday\": 1522425600,\n" +
            "\t\t\t\t\"avatar\": \"https:\\/\\/img.example\\/avatar.jpg\",\n" +
            "\t\t\t\t\"score\": 0,\n" +
            "\t\t\t\t\"pk_result\": -2,\n" +
            "\t\t\t\t\"game_id\": \"10003\",\n" +
            "\t\t\t\t\"game_name\": \"一步两步\",\n" +
            "\t\t\t\t\"join_time\": \"1525690359\",\n" +
            "\t\t\t\t\"playing\": \"0\",\n" +
            "\t\t\t\t\"logout_time\": \"1525690359\"\n" +
            "\t\t\t}\n" +
            "\n" +
            "\t\t]\n" +
            "\t}\n" +
            "}";

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken subclass keeps the full nested generic type at runtime, so Gson
        // builds the list entries as LastMatchFriendBean objects rather than plain maps. On
        // malformed text Gson throws, and responseBean is then left as it was.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LastMatchFriendBean>>>() {
        }.getType();
        this.responseBean = this.gson.fromJson(result, type);
    }

    public MatchHistory requestHistory(long memberId, int page) {
        Map<String, String> params = new HashMap<>();
        // memberId is turned into its decimal text, so 10003845 becomes "10003845".
        params.put("member_id", String.valueOf(memberId));
        // Page size is fixed at 30 here as a literal, separate from any other request class.
        params.put("limit", "30");
        // page is not checked, so zero or negative values reach the server as written.
        params.put("page", String.valueOf(page));
        startRequest(params);
        // Returning this lets a caller start the request and keep the reference in one expression.
        return this;
    }
}
