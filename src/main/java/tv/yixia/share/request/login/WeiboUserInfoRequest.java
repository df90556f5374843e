/*
 * Loads a Weibo user's profile on a background thread and maps it into a new MemberBean, delivered
 * on the thread that created the object. requestUserInfo builds the query and starts a thread
 * running loadUserInfo. That method reads /2/users/show.json, fills the member field and posts to
 * the handler. The handler passes member to the subclass's onUserInfo.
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
 * weibo用户信息获取接口
 */
public abstract class WeiboUserInfoRequest {
    /**
     * Without a Looper argument the Handler binds to the constructing thread, so onUserInfo runs
     * there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            WeiboUserInfoRequest.this.onUserInfo(WeiboUserInfoRequest.this.member);
            return false;
        }
    });
    private MemberBean member;
    private void loadUserInfo(Map<String, String> params) {
        try {
            InputStream inputStream = new HttpUtil().openStream(com.valvivio.framework.ApiConfig.SCHEME + com.valvivio.framework.ApiConfig.HOST + "/2/users/show.json", params);
            String result = new String(new StreamReader().readBytes(inputStream));
            inputStream.close();
            JSONObject jsonObject = new JSONObject(result);
            member = new MemberBean();
            member.setAvatar(jsonObject.optString("avatar_large"));
            member.setNickname(jsonObject.optString("name"));
            // A gender of m gives 1. Any other value, including a missing one (read as an empty
            // string), gives 2.
            member.setSex(jsonObject.optString("gender").equals("m") ? 1 : 2);
            // The birthday is always the same fixed date, stored in seconds, regardless of the
            // response.
            member.setBirthday(new GregorianCalendar(2000, 9, 10).getTime().getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even after a caught exception, so the callback then receives the previous member,
        // or null if none was set.
        handler.sendEmptyMessage(0);
    }

    /**
     * 获取新浪微博用户信息
     *
     * @param token   授权token
     * @param mUid    授权uid
     */
    public void requestUserInfo(String token, String mUid) {
        final Map params = new HashMap();
        params.put("source", "YOUR_WEIBO_APP_KEY");
        params.put("access_token", token);
        // mUid is sent as uid, next to the fixed source key.
        params.put("uid", mUid);
        new Thread() {
            public void run() {
                WeiboUserInfoRequest.this.loadUserInfo(params);
            }
        }.start();
    }

    public abstract void onUserInfo(MemberBean memberBean);
}
