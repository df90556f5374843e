/*
 * Submits a like or dislike for a private chat and reports the server's answer as a String.
 * onRequestResult parses the reply into a ResponseBean of String, then onFinish casts the data and
 * forwards it to onEvaluateResult, which is empty here, so results are seen only through an
 * override.
 */
package tv.garvoza.linkchat.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.request.BaseRequest;

public class EvaluatePrivateChatRequest extends BaseRequest {

    @Override
    public String getPath() {
        return "/private_chat/api/evaluate_private_chat";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {

        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void onEvaluateResult(boolean success, String msg, String result) {
    }

    @Override
    public void onFinish(boolean success, String msg, Object data) {
        onEvaluateResult(success, msg, (String) data);
    }

    public void submitEvaluation(String pscid, int is_like) {
        Map<String, String> params = new HashMap<>();
        params.put("pscid", pscid);
        // The flag travels as decimal text, so 1 becomes "1".
        params.put("is_like", String.valueOf(is_like));

        startRequest(params);
    }
}
