/*
 * Posts the anchor's memberid as a decimal string, together with the room's scid, and parses the
 * body into a ResponseBean whose data is a ResponseDataBean of UserBean. onFinish forwards to
 * handleResponse, which only logs the message on failure and does nothing on success. A subclass
 * must override handleResponse to use the list.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import com.valvivio.im.bean.UserBean;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.base.util.LogUtil;

/**
 * Fetches the audience of a live room (/live/api/get_member_list, memberid of the anchor, scid).
 * onFinish hands the answer to handleResponse, which logs a failure.
 */
public class MemberListRequest extends BaseHttp<ResponseDataBean<UserBean>> {

    @Override
    public String getPath() {
        return "/live/api/get_member_list";
    }

    @Override
    public void onRequestResult(String result) {
        responseBean = gson.fromJson(result, new TypeToken<ResponseBean<ResponseDataBean<UserBean>>>() {
        }.getType());
    }

    @Override
    public void onFinish(boolean success, String msg, ResponseDataBean<UserBean> data) {
        handleResponse(success, msg, data);
    }

    /**
     * Public and non-final, so a subclass can replace it to act on the returned audience.
     */
    public void handleResponse(boolean success, String msg, ResponseDataBean<UserBean> response) {
        if (!success) {
            LogUtil.log("MemberListRequest", msg);
        }
    }

    public void start(long memberid, String scid) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf keeps the full long; for example, 1234567890123 is sent as
        // "1234567890123".
        params.put("memberid", String.valueOf(memberid));
        params.put("scid", scid);
        startRequest(params);
    }
}
