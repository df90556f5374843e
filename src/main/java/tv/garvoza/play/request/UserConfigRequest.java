/*
 * Keeps the answer's data as an untyped JsonElement, so settings of any shape are accepted, and on
 * success writes its JSON text to preferences. request() posts no parameters.
 */
package tv.garvoza.play.request;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.prefs.PreferenceHelper;

import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

/**
 * Fetches the member's own settings (/game_shop/member_config/all) and keeps them, as JSON, in
 * pref "userConfig".
 */
public class UserConfigRequest extends BaseHttpRequest<JsonElement> {

    /**
     * The context is not kept; preferences are reached through the PreferenceHelper singleton
     * instead.
     */
    public UserConfigRequest(Context context) {
    }

    @Override
    public String getPath() {
        return "/game_shop/member_config/all";
    }

    @Override
    public void onRequestResult(String result) {
        responseBean = gson.fromJson(result, new TypeToken<ResponseBean<JsonElement>>() {
        }.getType());
    }

    @Override
    public void onFinish(boolean success, String msg, JsonElement data) {
        // A failure, or an absent data node, leaves the stored config as it was. toString gives
        // compact JSON, such as {"a":1}.
        if (success && data != null) {
            PreferenceHelper.getInstance().putString("userConfig", data.toString());
        }
    }

    public void request() {
        startRequest(new HashMap<String, String>());
    }
}
