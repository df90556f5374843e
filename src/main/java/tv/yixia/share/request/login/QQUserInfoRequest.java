/*
 * Loads a QQ user's profile on a background thread and maps it into a new MemberBean, which is
 * delivered on the thread that created the object. requestUserInfo builds the query and starts a
 * thread running loadUserInfo. That method reads /user/get_user_info, fills the member field and
 * posts to the handler. The handler passes member to the subclass's onUserInfo.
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
 * 获取QQ用户信息
 */
public abstract class QQUserInfoRequest {
    /**
     * Without a Looper argument the Handler binds to the constructing thread, which is where
     * onUserInfo runs.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            QQUserInfoRequest.this.onUserInfo(QQUserInfoRequest.this.member);
            return false;
        }
    });
    private MemberBean member;

    private void loadUserInfo(Map<String, String> params) {
        try {
            InputStream inputStream = new HttpUtil().openStream(com.valvivio.framework.ApiConfig.SCHEME + com.valvivio.framework.ApiConfig.HOST + "/user/get_user_info", params);
            String result = new String(new StreamReader().readBytes(inputStream));
            inputStream.close();
            JSONObject jsonObject = new JSONObject(result);
            member = new MemberBean();
            member.setAvatar(jsonObject.optString("figureurl_qq_1"));
            member.setNickname(jsonObject.optString("nickname"));
            // A gender of 男 gives 1. Anything else, including a missing value (read as an empty
            // string), gives 2.
            member.setSex(jsonObject.optString("gender").equals("男") ? 1 : 2);
            // Every member gets the same fixed calendar date, whatever the response contains; the
            // milliseconds are divided by 1000 to store seconds.
            member.setBirthday(new GregorianCalendar(2000, 9, 10).getTime().getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even after a caught exception. member then keeps its previous value, which is null
        // if no earlier call succeeded.
        handler.sendEmptyMessage(0);
    }

    /**
     * 获取QQ用户信息
     *
     * @param token   授权token
     * @param appId   授权openid
     */
    public void requestUserInfo(String token, String appId) {
        final Map params = new HashMap();
        params.put("access_token", token);
        params.put("oauth_consumer_key", "YOUR_QQ_APP_ID");
        // The appId argument is sent as openid.
        params.put("openid", appId);
        params.put("format", "json");
        new Thread() {
            public void run() {
                QQUserInfoRequest.this.loadUserInfo(params);
            }
        }.start();
    }

    public abstract void onUserInfo(MemberBean memberBean);
}
