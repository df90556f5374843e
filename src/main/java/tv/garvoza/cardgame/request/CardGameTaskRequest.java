/*
 * Posts an empty parameter map to the task path. onRequestResult parses the body with Gson into a
 * ResponseBean of CardGameTaskBean and stores it in responseBean for the base class.
 */
package tv.garvoza.cardgame.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;
import tv.garvoza.play.bean.CardGameTaskBean;

/**
 * Fetches the current member's card game tasks (/game_shop/api_game/get_task, no parameters).
 */
public class CardGameTaskRequest extends BaseHttpRequest<CardGameTaskBean> {

    @Override
    public String getPath() {
        return "/game_shop/api_game/get_task";
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken keeps the generic argument, so Gson builds CardGameTaskBean data
        // rather than a map.
        responseBean = gson.fromJson(result, new TypeToken<ResponseBean<CardGameTaskBean>>() {
        }.getType());
    }

    public void start() {
        startRequest(new HashMap<String, String>());
    }
}
