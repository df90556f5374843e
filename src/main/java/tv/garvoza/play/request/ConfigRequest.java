/*
 * Posts no parameters and always parses the body as a ResponseBean of PopShopTipsBean; the type
 * argument T does not change how the body is read.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import tv.garvoza.base.network.BaseHttpRequest;
import tv.garvoza.play.bean.PopShopTipsBean;

/**
 * Fetches the app's server-side configuration (/game_shop/api_config/get_config with no node):
 * one object keyed by config name (zhw_api_config, game_vc_ui, hjsk_api_config,
 * zhw_invite_config, ...), read as PopShopTipsBean.
 */
public class ConfigRequest<T> extends BaseHttpRequest<T> {

    @Override
    public String getPath() {
        return "/game_shop/api_config/get_config";
    }

    @Override
    public void onRequestResult(String result) {
        // ResponseBean is fully qualified here because this file does not import it.
        responseBean = gson.fromJson(result, new TypeToken<tv.garvoza.base.bean.ResponseBean<PopShopTipsBean>>() {
        }.getType());
    }

    public void start() {
        startRequest(new HashMap<String, String>());
    }
}
