/*
 * Sends a third-party login or registration to the member register endpoint and passes the parsed
 * member data to MemberBean.login. sendLogin gathers openid, token, numeric type and method, plus
 * refresh fields for Weibo. buildQueryString then turns these into a fixed-order query string that
 * is encrypted and sent as the single _field parameter. Parsing is inherited from
 * MemberInfoRequest, whose onRequestResult fills responseBean before the override here reads it.
 */
package tv.yixia.share.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.EncryptUtil;

public abstract class LoginByThirdRequest extends MemberInfoRequest {

    /**
     * Callers pass ordinal() as the type code: WEI_BO 0, QQ 1, WEI_XIN 2, MIAO_PAI 3, XIAOKAXIU 4;
     * reordering these constants changes the codes sent.
     */
    public static enum Type{
        WEI_BO, QQ, WEI_XIN,
        /** 秒拍 */
        MIAO_PAI,
        /** 小咖秀 */
        XIAOKAXIU,;
    }

    public static enum Method{
        LOGIN, REGISTER
    }

    @Override
    public String getPath() {
        return "/member/api/register";
    }

    @Override
    public void onRequestResult(String data) {
        super.onRequestResult(data);
        // Only a parsed, non-null responseBean reaches MemberBean.login.
        if (responseBean != null)
            MemberBean.login(responseBean.getData());
    }

    /**
     * @param openId 第三方id
     * @param oauth token
     * @param type  登录方式
     * @param method    参照`Method`
     */
    public void sendLogin(String openId, String oauth, int type, Method method,String refresh_time,String refresh_token) {
        Map<String, String> map = new HashMap<>();

        // Refresh time and token are added only for Weibo (type 0); for other types their keys
        // stay absent and are never appended.
        if(type==LoginByThirdRequest.Type.WEI_BO.ordinal()) {
            map.put("refreshtime", refresh_time);
            map.put("refreshtoken", refresh_token);
        }

        map.put("openid", openId);
        map.put("token", oauth);
        map.put("type", String.valueOf(type));
        // Any value other than LOGIN, including null, is sent as register.
        map.put("method", method == Method.LOGIN ? "login" : "register");
        Map<String, String> params = new HashMap<>();
        params.put("_field", buildQueryString(map));
        startRequest(params);
    }

    private String buildQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The four base fields are always appended in this order, and a missing value is appended
        // as the text null; for example, openid abc, token t, QQ and LOGIN give
        // openid=abc&token=t&type=1&method=login.
        sb.append("openid=")
                .append(params.get("openid"));
        sb.append("&token=")
                .append(params.get("token"));
        sb.append("&type=")
                .append(params.get("type"));
        sb.append("&method=")
                .append(params.get("method"));
        // Optional fields are appended only when present and non-empty; sendLogin supplies none of
        // nick through desc, so from that path only the refresh pair can appear.
        if(!TextUtils.isEmpty(params.get("nick")))
            sb.append("&nick=")
                    .append(params.get("nick"));
        if(!TextUtils.isEmpty(params.get("gender")))
            sb.append("&gender=")
                    .append(params.get("gender"));
        if(!TextUtils.isEmpty(params.get("headface")))
            sb.append("&headface=")
                    .append(params.get("headface"));
        if(!TextUtils.isEmpty(params.get("birthday")))
            sb.append("&birthday=")
                    .append(params.get("birthday"));
        if(!TextUtils.isEmpty(params.get("constellation")))
            sb.append("&constellation=")
                    .append(params.get("constellation"));
        if(!TextUtils.isEmpty(params.get("desc")))
            sb.append("&desc=")
                    .append(params.get("desc"));
        if(!TextUtils.isEmpty(params.get("refreshtime"))) {
            sb.append("&refreshtime=")
                    .append(params.get("refreshtime"));
        }
        if(!TextUtils.isEmpty(params.get("refreshtoken"))) {
            sb.append("&refreshtoken=")
                    .append(params.get("refreshtoken"));
        }
        String string = "";
        try {
             // If encryption throws, the trace is printed and the empty string is returned, so
             // _field is sent empty.
             string = EncryptUtil.encrypt(sb.toString(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }
}
