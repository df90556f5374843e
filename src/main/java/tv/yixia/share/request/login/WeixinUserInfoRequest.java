/*
 * Loads a WeChat user's profile on a background thread and maps it into a new MemberBean,
 * delivered on the thread that created the object. requestUserInfo builds the query and starts a
 * thread running loadUserInfo. That method reads /sns/userinfo, fills the member field and posts
 * to the handler. The handler passes member to the subclass's onUserInfo.
 */
package tv.yixia.share.request.login;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.HttpUtil;
import tv.garvoza.base.network.StreamReader;

/**
 * 获取微信用户信息
 */
public abstract class WeixinUserInfoRequest {

    /**
     * Without a Looper argument the Handler binds to the constructing thread, so onUserInfo runs
     * there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            WeixinUserInfoRequest.this.onUserInfo(WeixinUserInfoRequest.this.member);
            return false;
        }
    });

    private MemberBean member;

    private void loadUserInfo(Map<String, String> params) {
        try {
            InputStream inputStream = new HttpUtil().openStream(com.valvivio.framework.ApiConfig.SCHEME + com.valvivio.framework.ApiConfig.HOST + "/sns/userinfo", params);
            String result = new String(new StreamReader().readBytes(inputStream));
            inputStream.close();
            JSONObject jsonObject = new JSONObject(result);
            member = new MemberBean();
            member.setAvatar(jsonObject.optString("headimgurl"));
            member.setNickname(jsonObject.optString("nickname"));
            // sex is copied as the response's integer with no mapping; optInt gives 0 when the key
            // is missing.
            member.setSex(jsonObject.optInt("sex"));
            // Every member gets the same fixed date, stored in seconds rather than milliseconds.
            member.setBirthday(new GregorianCalendar(2000, 9, 10).getTime().getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even after a caught exception, so onUserInfo then gets the previous member, or null
        // if none was set.
        handler.sendEmptyMessage(0);
    }

    /**
     * 获取微信用户信息
     *
     * @param token   授权token
     * @param appId   授权openid
     */
    public void requestUserInfo(String token, String appId) {
        final Map params = new HashMap();
        params.put("access_token", token);
        params.put("openid", appId);
        new Thread() {
            public void run() {
                WeixinUserInfoRequest.this.loadUserInfo(params);
            }
        }.start();
    }

    public abstract void onUserInfo(MemberBean memberBean);
}
