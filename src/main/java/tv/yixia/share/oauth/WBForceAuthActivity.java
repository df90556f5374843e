/*
 * Gets a Weibo access token through single sign-on only when the Weibo app is installed. Otherwise
 * it finishes at once. The first try uses quickAuthorize. Its answer comes back through
 * onActivityResult to the SsoHandler and then to AuthListener. A Weibo exception falls back once
 * to authorize. On success the token fields go back in the result intent, and are also broadcast
 * when the isBind extra is true. Every other exit goes through the overridden finish, so the
 * caller always sees RESULT_OK.
 */
package tv.yixia.share.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import com.yixia.base.toast.ToastUtil;
import tv.garvoza.base.util.ResourceUtil;
import tv.yixia.share.R;
import tv.yixia.share.umeng.UmengUtil;

/**
 * 
 * 强制微博授权，仅在已安装新浪微博客户端时进行
 */
public class WBForceAuthActivity extends Activity {
	private AuthInfo authInfo;
	private SsoHandler ssoHandler;
	private Oauth2AccessToken accessToken;
	/**
	 * Set true before the first try and cleared on the first exception, which allows only one
	 * fallback.
	 */
	private boolean retryAuth;// 用于判断授权是重试还是第一次

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"http://auth.example/wb/login_back",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
		ssoHandler = new SsoHandler(this, authInfo);

		IWeiboShareAPI weiboShareSDK = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY", false);
		if (!weiboShareSDK.isWeiboAppInstalled()) { // 强制授权时本地没有安装微博,直接不授权
			finish();
		} else {
			// 友盟统计点击连接微博点
			UmengUtil.reportToUmengByType(getApplicationContext(),
					"connect_weibo", "connect_weibo");
			retryAuth = true;
			ssoHandler.quickAuthorize(new AuthListener());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SSO flow returns here, so without this forwarding AuthListener would never be
		// called.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void finish() {
		// Exit paths without a result of their own come through here, so the caller gets RESULT_OK.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	/**
	 * 接收授权回调
	 * */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken.isSessionValid()) {
				// 成功友盟上报
				UmengUtil.reportToUmengByType(getApplicationContext(),
						"connect_weibo_success", "connect_weibo_success");

				Intent i = new Intent();
				// Adding an empty string turns the long values into String extras.
				i.putExtra("refreshtoken", accessToken.getRefreshToken() + "");
				i.putExtra("refreshtime", accessToken.getExpiresTime() + "");
				i
						.putExtra("token", accessToken.getToken());
				i.putExtra("openid", accessToken.getUid());

				if (getIntent().getBooleanExtra("isBind", false)) {
					i.setAction("com.yixia.live.bindweibo");
					// Setting the package keeps the bind broadcast inside this app's own
					// receivers.
					i.setPackage(getPackageName());
					sendBroadcast(i);
				}

				setResult(Activity.RESULT_OK, i);
				// Calls super.finish directly, because the overridden finish would call
				// setResult(RESULT_OK) with no data and drop this token intent.
				WBForceAuthActivity.super.finish();
				return;
			} else {
				ToastUtil.show(WBForceAuthActivity.this,
						ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3019));
			}

			// An invalid session ends with the toast and RESULT_OK but no token data.
			finish();
		}

		@Override
		public void onCancel() {
			finish();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// A first failure, e.g. from quickAuthorize, retries once with authorize. A second
			// failure shows a toast and finishes.
			if (retryAuth) {
				retryAuth = false;
				ssoHandler.authorize(new AuthListener()); // 再试一次
			} else {
				ToastUtil.show(WBForceAuthActivity.this,
						ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2230));
				finish();
			}
		}

	}
}
