/*
 * Runs the token exchange on a new thread. It builds the URL with WeChatAuthTask, reads the whole
 * body, parses it with Gson and posts the outcome to the main looper. Any exception, or a body
 * with no access_token, becomes onResult(false, null), so the callback runs once either way.
 */
package tv.yixia.share.request.login;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.yixia.live.pay.wechat.WeChatAuthTask;

import java.io.InputStream;

import tv.garvoza.base.network.HttpUtil;
import tv.garvoza.base.network.StreamReader;
import tv.yixia.share.bean.WXAccessTokenBean;

/**
 * Exchanges a WeChat sign-in code for an access token at WeChat's OAuth server; onResult runs on
 * the main thread, with false and null when the exchange failed.
 */
public abstract class WXAccessTokenRequest {

    public abstract void onResult(boolean success, WXAccessTokenBean bean);

    public void start(final String code) {
        new Thread() {
            @Override
            public void run() {
                WXAccessTokenBean bean = null;
                try {
                    InputStream in = new HttpUtil().openStream(WeChatAuthTask.buildTokenUrl(code), null);
                    bean = new Gson().fromJson(new String(new StreamReader().readBytes(in), "UTF-8"), WXAccessTokenBean.class);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An error reply still parses into a bean, but with a null token; checking the
                // token turns that case into a failure.
                final WXAccessTokenBean result = bean != null && bean.getAccess_token() != null ? bean : null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result != null, result);
                    }
                });
            }
        }.start();
    }
}
