// Stand-in for the QQ open SDK (com.tencent.tauth), which can't be had. QQ counts as installed when the host's
// package manager knows "com.tencent.mobileqq"; without it every call answers as a user who backs out (onCancel).
// With it, QQ's user approves: a login exchanges a new one-time code at graph.qq.com/oauth2.0/token and reads the
// open id from /oauth2.0/me (at the server com.valvivio.framework.ApiConfig names: the loopback stand-in); a share is sent. Answers come on the
// main thread, as the real one's do.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class Tencent {
    /** QQ's OAuth server: the app's configured server (the loopback stand-in in runs and tests). */
    private static String server() {
        return com.valvivio.framework.ApiConfig.SCHEME + com.valvivio.framework.ApiConfig.HOST;
    }
    private final String appId;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    /**
     * The activity and scope are ignored in this stub, and the return value is always 0; QQ's SDK
     * opens QQ from the activity to ask for the permissions named in scope.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        if (!isQqInstalled()) {
            cancel(listener);
            return 0;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    String code = UUID.randomUUID().toString().replace("-", "");
                    JSONObject token = new JSONObject(get(server() + "/oauth2.0/token?grant_type=authorization_code"
                            + "&client_id=" + enc(appId) + "&code=" + code + "&fmt=json"));
                    String me = get(server() + "/oauth2.0/me?access_token=" + enc(token.getString("access_token")));
                    JSONObject id = new JSONObject(me.substring(me.indexOf('{'), me.lastIndexOf('}') + 1));
                    final JSONObject answer = new JSONObject();
                    answer.put("ret", 0);
                    answer.put("openid", id.getString("openid"));
                    answer.put("access_token", token.getString("access_token"));
                    answer.put("expires_in", token.optLong("expires_in", 7776000L));
                    accessToken = answer.getString("access_token");
                    expiresAt = System.currentTimeMillis() + answer.getLong("expires_in") * 1000L;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(answer);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new UiError(-1, e.toString(), null));
                        }
                    });
                }
            }
        }.start();
        return 0;
    }

    /**
     * params and activity are ignored, so nothing is shared; the listener just gets {"ret":0} on
     * the main thread, whereas QQ's SDK opens QQ with the content in params.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(listener);
    }

    /**
     * Same as shareToQQ: params is not read and nothing reaches Qzone.
     */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(listener);
    }

    /** Answers only come straight to the listener given to the call, so no activity result is one of QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void share(final IUiListener listener) {
        if (!isQqInstalled()) {
            cancel(listener);
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.toString(), null));
                }
            }
        });
    }

    private void cancel(final IUiListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    private boolean isQqInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
