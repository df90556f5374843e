/*
 * Abstract: subclasses implement onResult for the outcome. start posts content and contact
 * together, and the body is parsed as a ResponseBean whose data is a plain String.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * Sends the member's feedback (/widget/api/feedback: content, contact); the answer's data is a
 * String, handed on through onResult.
 */
public abstract class FeedbackRequest extends BaseHttp<Object> {

    @Override
    public String getPath() {
        return "/widget/api/feedback";
    }

    @Override
    public void onRequestResult(String result) {
        responseBean = gson.fromJson(result, new TypeToken<ResponseBean<String>>() {
        }.getType());
    }

    /**
     * Subclasses receive the answer's String data through this method.
     */
    public abstract void onResult(boolean result, String msg, String data);

    public void start(String content, String contact) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        // A null contact is put into the map unchanged.
        params.put("contact", contact);
        startRequest(params);
    }
}
