// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which cannot be had. Without the Weibo app the user backs out
// (cancel); with it the user approves: a new one-time code is exchanged at api.weibo.com/oauth2/access_token (which
// is the server com.valvivio.framework.ApiConfig names: the loopback stand-in) for the token, handed to the listener on the main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class SsoHandler {
    private final Activity activity;
    private final AuthInfo authInfo;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SsoHandler(Activity activity) {
        this(activity, WbSdk.getAuthInfo());
    }

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WbAuthListener listener) {
        exchange(new Answer() {
            @Override
            public void token(Bundle values) {
                listener.onSuccess(Oauth2AccessToken.parseAccessToken(values));
            }

            @Override
            public void cancelled() {
                listener.cancel();
            }

            @Override
            public void failed(String message) {
                listener.onFailure(new WbConnectErrorMessage("-1", message));
            }
        });
    }

    public void authorize(final WeiboAuthListener listener) {
        exchange(new Answer() {
            @Override
            public void token(Bundle values) {
                listener.onComplete(values);
            }

            @Override
            public void cancelled() {
                listener.onCancel();
            }

            @Override
            public void failed(String message) {
                listener.onWeiboException(new WeiboException(message));
            }
        });
    }

    public void quickAuthorize(WeiboAuthListener listener) {
        authorize(listener);
    }

    /** Answers come straight to the listener, so no activity result is one of Weibo's. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private interface Answer {
        void token(Bundle values);

        void cancelled();

        void failed(String message);
    }

    private void exchange(final Answer answer) {
        // Without the Weibo app this ends as a cancel, whereas the SDK's authorize would open
        // Weibo's web sign-in page.
        if (!WbSdk.isWbInstall(activity)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    answer.cancelled();
                }
            });
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // The SDK gets the token back from the Weibo app through the activity result;
                    // here it is fetched by a form POST to ApiConfig's server with a fresh random
                    // code that no user approved.
                    String body = "client_id=" + enc(authInfo == null ? "" : authInfo.getAppKey())
                            + "&grant_type=authorization_code&code=" + UUID.randomUUID().toString().replace("-", "")
                            + "&redirect_uri=" + enc(authInfo == null ? "" : authInfo.getRedirectUrl());
                    JSONObject json = new JSONObject(post(com.valvivio.framework.ApiConfig.SCHEME + com.valvivio.framework.ApiConfig.HOST + "/oauth2/access_token", body));
                    final Bundle values = new Bundle();
                    values.putString("uid", json.getString("uid"));
                    values.putString("access_token", json.getString("access_token"));
                    values.putString("refresh_token", json.optString("refresh_token", ""));
                    values.putString("expires_in", String.valueOf(json.optLong("expires_in", 0)));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            answer.token(values);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            answer.failed(e.toString());
                        }
                    });
                }
            }
        }.start();
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != 200) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
