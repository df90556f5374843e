/*
 * Runs WeChat OAuth off the main thread: it exchanges an authorization code for an access token,
 * then fetches the user's profile with that token. doInBackground fills the token and profile
 * fields. onPostExecute then passes those fields, not the returned string, to the AuthCallback on
 * the main thread. When a step fails, the fields it would have set stay empty, null or at their
 * defaults.
 */
package com.yixia.live.pay.wechat;

import android.os.AsyncTask;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** 获取授权返回用户信息 */
public class WeChatAuthTask extends AsyncTask<Void, Void, String> {

	private AuthCallback callback;
	private String code;
	/**
	 * Holds the raw profile JSON. It stays null until the profile call succeeds, and httpGet also
	 * returns it whenever a request fails.
	 */
	private String userInfoJson;

	public WeChatAuthTask(String code, AuthCallback callback) {
		super();
		this.code = code;
		this.callback = callback;
	}

	private String accessToken;
	private String openId;
	private String nickname;
	private int sex;
	private String headImgUrl;

	@Override
	protected void onPreExecute() {}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		// 获取授权凭证
		String token = httpGet(buildTokenUrl(code));
		Log.e("test", "wx_result_auth=" + (token != null));
		if (token != null) {
			try {
				JSONObject oo = new JSONObject(token);
				accessToken = oo.optString("access_token", "");
				// This openid is used only to build the profile URL. The openId field is filled
				// from the profile reply.
				String openId_temp = oo.optString("openid", "");
				String userinfo = buildUserInfoUrl(accessToken, openId_temp);
				// 根据授权凭证获取用户信息
				result = httpGet(userinfo);
				Log.e("test", "wx_result_userinfo=" + result);
				if (result != null) {
					userInfoJson = result;
					try {
						JSONObject jsonObject = new JSONObject(result);
						openId = jsonObject.optString("openid", "");
						// A missing sex key gives 1, while a skipped profile step leaves the field
						// at 0.
						sex = jsonObject.optInt("sex", 1);
						nickname = jsonObject.optString("nickname", "");
						headImgUrl = jsonObject.optString("headimgurl", "");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			} finally {
				// Whatever happened above, the task returns the raw profile JSON, or null when it
				// was never fetched.
				result = userInfoJson;
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		notifyResult(result);
	}

	protected void notifyResult(String result) {
		// The callback must not be null, or this throws a NullPointerException.
		callback.onAuthResult(accessToken, openId, nickname, sex, headImgUrl);
	}
	
	public String httpGet(String url) {
		try {
			Request request = new Request.Builder().url(url).build();
			// execute blocks until the reply arrives, so this must run off the main thread, as it
			// does from doInBackground.
			Response response = new OkHttpClient().newCall(request).execute();
			if (response.isSuccessful()) {
				return response.body().string();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfoJson;
	}

	// 构造获取token的url
	public static String buildTokenUrl(String code) {
		String url = com.valvivio.framework.ApiConfig.SCHEME + com.valvivio.framework.ApiConfig.HOST + "/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
		return String.format(url, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code);
	}

	// 构造获取用户信息的url
	public static String buildUserInfoUrl(String token, String openId) {
		String url = com.valvivio.framework.ApiConfig.SCHEME + com.valvivio.framework.ApiConfig.HOST + "/sns/userinfo?access_token=%s&openid=%s";
		return String.format(url, token, openId);
	}

	public interface AuthCallback {
		void onAuthResult(String accessToken, String openId, String nickname, int sex, String headImage);
	}

}
