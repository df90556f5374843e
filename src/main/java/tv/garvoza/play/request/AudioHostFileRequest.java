/*
 * Declares the request for the audio host file endpoint. request() starts it with no parameters,
 * and the raw reply is parsed with Gson into a response wrapper holding a WebpResBean.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.WebpResBean;

public abstract class AudioHostFileRequest extends BaseHttp<WebpResBean> {
    @Override
    public String getPath() {
        return "/audio/host/file";
    }

    @Override
    public void onRequestResult(String respStr) {
        // The TypeToken subclass captures the generic type so that Gson can fill the nested bean.
        Type type = new TypeToken<ResponseBean<WebpResBean>>() {

        }.getType();
        responseBean = gson.fromJson(respStr, type);
    }

    public void request() {
        Map<String, String> params = new HashMap<>();
        startRequest(params);
    }

}
