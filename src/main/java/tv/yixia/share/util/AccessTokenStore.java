/*
 * Saves a Weibo Oauth2AccessToken's uid, token, refresh token and expiry time in a private
 * preferences file, and rebuilds a token from that file. The write uses apply, so it finishes in
 * the background. Reading when nothing was saved gives a token with empty strings and expiry 0,
 * not null.
 */
package tv.yixia.share.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token of the share between runs.
 */
public class AccessTokenStore {
    private static final String PREFS = "weibo_access_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // Null input is ignored; it does not clear what was stored.
        if (context == null || token == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_time", token.getExpiresTime())
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            // Only a null context gives null, so callers must check the token's fields to learn
            // whether one was saved.
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(prefs.getString("uid", ""));
        token.setToken(prefs.getString("access_token", ""));
        token.setRefreshToken(prefs.getString("refresh_token", ""));
        token.setExpiresTime(prefs.getLong("expires_time", 0));
        return token;
    }
}
