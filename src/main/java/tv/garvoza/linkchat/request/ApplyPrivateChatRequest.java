/*
 * Sends a private chat application and parses the reply as a ResponseBean holding
 * LinkChatRoomInfo. The class is abstract, so each caller supplies a subclass that handles the
 * result; applyPrivateChat passes scid and address as the two request parameters to startRequest.
 */
package tv.garvoza.linkchat.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.request.BaseRequest;
import tv.garvoza.linkchat.domain.LinkChatRoomInfo;

public abstract class ApplyPrivateChatRequest extends BaseRequest<LinkChatRoomInfo> {

    @Override
    public String getPath() {
        return "/private_chat/api/apply_private_chat";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<LinkChatRoomInfo>>() {

        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void applyPrivateChat(String scid, String address) {
        Map<String, String> params = new HashMap<>();

        params.put("scid", scid);
        params.put("address", address);

        startRequest(params);
    }

}
