/*
 * Fetches the private chat anchor for a scid and delivers it as a ChatAnchorBean. onRequestResult
 * parses the reply into a ResponseBean of that type, then onFinish casts the data and forwards it
 * to onChatAnchorResult, which is empty here, so an override must handle the anchor.
 */
package tv.garvoza.linkchat.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.request.BaseRequest;
import tv.garvoza.linkchat.domain.ChatAnchorBean;

public class GetPrivateChatRequest extends BaseRequest {

    @Override
    public String getPath() {
        return "/private_chat/api/get_live_private_chat";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ChatAnchorBean>>() {

        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void onChatAnchorResult (boolean success, String msg, ChatAnchorBean bean) {
    }

    @Override
    public void onFinish(boolean success, String msg, Object data) {
        onChatAnchorResult(success, msg, (ChatAnchorBean) data);
    }

    /**
     * scid is the only parameter sent to the server.
     */
    public void requestChatAnchor(String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        startRequest(params);
    }
}
