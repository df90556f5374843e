/*
 * Asks the game host to cancel a match and parses the reply into a response whose data is left
 * untyped. send gathers the identifiers, leaves out the optional ones when they are null or empty,
 * and starts the request. onRequestResult stores the decoded reply in responseBean.
 */
package com.yixia.live.game.match;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseRequest;

public abstract class CancelMatch extends BaseRequest<Object> {
    /**
     * 请求接口路径
     */
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", ApiConfig.SCHEME, ApiConfig.GAME_HOST, "/game_shop/games_match/cancel_match");
    }

    @Override
    public void onRequestResult(String result) {
        // Because the data part is typed as Object, Gson decodes it into generic maps, lists or
        // primitives rather than a bean.
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        this.responseBean = this.gson.fromJson(result, type);
    }

    public void send(String game_id, String match_id, String target_member_id,String uuid, String followPost) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", game_id);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out of the
        // query.
        if (!TextUtils.isEmpty(match_id)) {
            params.put("match_id", match_id);
        }
        if (!TextUtils.isEmpty(uuid)) {
            params.put("uuid", uuid);
        }
        if (!TextUtils.isEmpty(followPost)) {
            // The followPost argument is sent under the key crumbs.
            params.put("crumbs", followPost);
        }
        // game_id and target_member_id are put without a check, so a null value still reaches
        // startRequest.
        params.put("target_member_id", target_member_id);
        startRequest(params);
    }
}
