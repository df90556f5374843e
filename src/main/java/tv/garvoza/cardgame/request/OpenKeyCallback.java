/*
 * Sends gameid as the only parameter and parses the answer with Gson into a ResponseBean whose
 * data is an OpenKeyBean. The class's own type argument stays Object, so receivers cast the value
 * they get. execute makes the same call as start.
 */
package tv.garvoza.cardgame.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.cardgame.bean.OpenKeyBean;

/**
 * Fetches the current member's open key for one game (/game_shop/api_game/get_openkey, gameid);
 * the answer's data is an OpenKeyBean, handed to onFinish as an Object.
 */
public class OpenKeyCallback extends BaseHttp<Object> {

    @Override
    public String getPath() {
        return "/game_shop/api_game/get_openkey";
    }

    @Override
    public void onRequestResult(String result) {
        // The token names OpenKeyBean explicitly; the Object type argument alone would give Gson
        // no concrete type to build.
        responseBean = gson.fromJson(result, new TypeToken<ResponseBean<OpenKeyBean>>() {
        }.getType());
    }

    public void start(String gameId) {
        Map<String, String> params = new HashMap<>();
        // A null gameId is put into the map as it is.
        params.put("gameid", gameId);
        startRequest(params);
    }

    public void execute(String gameId) {
        start(gameId);
    }
}
