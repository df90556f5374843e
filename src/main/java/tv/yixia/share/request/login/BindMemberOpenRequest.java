/*
 * Binds a third-party account to the signed-in member and, when the server accepts, writes the
 * returned binding details into the shared MemberBean singleton. Callers invoke bind, which hands
 * its five parameters to BaseRequest.startRequest for the path from getPath. The response arrives
 * later in onRequestResult, which parses the same text twice: once with Gson into the inherited
 * responseBean, and once with org.json to read the specific fields. The class is abstract, so a
 * subclass supplies whatever BaseRequest leaves open.
 */
package tv.yixia.share.request.login;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseRequest;
import tv.garvoza.base.util.ResUtil;
import tv.yixia.share.R;

/**
 * 绑定第三方到直播账号
 */
public abstract class BindMemberOpenRequest extends BaseRequest<MemberBean> {


    @Override
    public String getPath() {
        return "/member/api/bind_member_open";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        // The Gson pass fills responseBean generically. The org.json pass below then overwrites
        // its result and, on failure, its msg from the same text.
        responseBean = gson.fromJson(result, type);
        try {
            JSONObject jsonObject = new JSONObject(result);
            responseBean.setResult(jsonObject.getInt("result"));
            if (responseBean.getResult() == 1) {
                MemberBean memberBean = MemberBean.getInstance();
                memberBean.setCheck_weibo(1);
                // An is_v of 1 sets check to 1. Any other value, or a missing key, leaves the
                // existing check value as it was rather than clearing it.
                if (jsonObject.getJSONObject("data").getJSONObject("bindinfo").optInt("is_v", 0) == 1) {
                    memberBean.setCheck(1);
                }
                // getJSONObject throws if data or bindinfo is absent. That jumps to the catch with
                // some fields already set on the singleton, and login is then skipped.
                memberBean.setWeibo_expiretime(jsonObject.getJSONObject("data").getJSONObject("bindinfo").optLong("expiretime", 0));
                memberBean.setWeibo_openid(jsonObject.getJSONObject("data").getJSONObject("bindinfo").optString("openid", ""));
                memberBean.setWeibo_refreshtoken(jsonObject.getJSONObject("data").getJSONObject("bindinfo").optString("refreshtoken", ""));
                memberBean.setWeibo_token(jsonObject.getJSONObject("data").getJSONObject("bindinfo").optString("token", ""));
                // login runs only after every weibo field has been written, so it receives the
                // complete binding.
                MemberBean.login(memberBean);
            } else {
                // msg is replaced only when the key is present; otherwise responseBean keeps
                // whatever Gson read.
                if (jsonObject.has("msg")) {
                    responseBean.setMsg(jsonObject.optString("msg", ResUtil.getString(R.string.YXLOCALIZABLESTRING_2817)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param memberid     用户id
     * @param openid       第三方openid
     * @param token        第三方 access_token
     * @param refreshtoken 第三方 refresh_token
     * @param refreshtime  第三方 refresh_token刷新时间
     */
    public void bind(String memberid, String openid, String token, String refreshtoken, String refreshtime) {
        // Each argument goes in unchanged under its own key.
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberid);
        params.put("openid", openid);
        params.put("token", token);
        params.put("refreshtoken", refreshtoken);
        params.put("refreshtime", refreshtime);
        startRequest(params);
    }
}
