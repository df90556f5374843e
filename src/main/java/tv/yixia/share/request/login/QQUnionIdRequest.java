/*
 * Fetches a QQ union id for an access token on a background thread and hands it back on the thread
 * that created the object. requestUnionId starts a thread that runs loadUnionId. That method reads
 * the /oauth2.0/me response, strips its callback wrapper, stores the id in unionId and posts to
 * the handler. The handler then calls the subclass's onUnionId with the stored value.
 */
package tv.yixia.share.request.login;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.network.HttpUtil;
import tv.garvoza.base.network.StreamReader;

public abstract class QQUnionIdRequest {
    /**
     * A Handler built without a Looper argument binds to the constructing thread's Looper, so
     * onUnionId runs there and not on the download thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            QQUnionIdRequest.this.onUnionId(QQUnionIdRequest.this.unionId);
            return false;
        }
    });

    private String unionId;

    private void loadUnionId(Map<String, String> params) {
        try {
            // Only access_token is read from params; the query string adds unionid=1 by itself.
            InputStream inputStream = new HttpUtil().openStreamWithQuery(com.valvivio.framework.ApiConfig.SCHEME + com.valvivio.framework.ApiConfig.HOST + "/oauth2.0/me", String.format(Locale.CHINA, "access_token=%s&unionid=1", new Object[]{params.get("access_token")}));
            String result = new String(new StreamReader().readBytes(inputStream));
            // 去掉 "callback(" 与结尾的 ")" 得到 JSON
            String json = result.substring("callback(".length(), -1 + result.length());
            inputStream.close();
            JSONObject jsonObject = new JSONObject(json);
            this.unionId = jsonObject.optString("unionid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The message is sent even after a caught exception. onUnionId then receives whatever
        // unionId already held, which is null if no earlier call succeeded.
        this.handler.sendEmptyMessage(0);
    }

    /**
     * 获取QQ unionid
     *
     * @param token   授权token
     */
    public void requestUnionId(String token) {
        final Map params = new HashMap();
        params.put("access_token", token);
        params.put("unionid", "1");
        new Thread() {
            public void run() {
                QQUnionIdRequest.this.loadUnionId(params);
            }
        }.start();
    }

    public abstract void onUnionId(String unionId);
}
