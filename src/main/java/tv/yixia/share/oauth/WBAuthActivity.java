/*
 * Runs Weibo single-sign-on authorization and returns the resulting token to the caller. onCreate
 * checks that the Weibo app is installed and starts authorization through an SsoHandler.
 * onActivityResult forwards results to that handler, which reports to AuthListener. A valid token
 * is returned with RESULT_OK, and when the launching intent carries isBind=true it is also
 * broadcast within this app's package.
 */
package tv.yixia.share.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.yixia.base.toast.ToastUtil;

public class WBAuthActivity extends Activity {

    /**
     * This stays null when Weibo is not installed or setup throws before it is assigned, and
     * onActivityResult then forwards nothing.
     */
    private SsoHandler mSsoHandler = null;
    private Oauth2AccessToken accessToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            boolean isInstall = WbSdk.isWbInstall(getApplicationContext());
            if (!isInstall) {
                ToastUtil.show(this, "");
                finish();
                return;
            }
            mSsoHandler = new SsoHandler(this);
            mSsoHandler.authorize(new AuthListener());

        } catch (Exception e) {
            // An exception here is only printed, and the activity is not finished on this path.
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 微博认证授权回调类。
     */
    class AuthListener implements WbAuthListener {
        @Override
        public void onSuccess(Oauth2AccessToken token) {
            accessToken = token;
            if (accessToken.isSessionValid()) {
                Intent data = new Intent();
                // Concatenating with an empty string turns a null refresh token into the text null
                // and the expiry time into a decimal string.
                data.putExtra("refreshtoken", "" + accessToken.getRefreshToken());
                data.putExtra("refreshtime", "" + accessToken.getExpiresTime());
                data.putExtra("token", accessToken.getToken());
                data.putExtra("openid", accessToken.getUid());

                if (getIntent().getBooleanExtra("isBind", false)) {
                    // The broadcast is a copy carrying the same extras, and setPackage limits
                    // delivery to receivers in this app.
                    Intent broadcast = new Intent(data);
                    broadcast.setAction("com.yixia.live.bindweibo");
                    broadcast.setPackage(getPackageName());
                    sendBroadcast(broadcast);
                    // The returned result carries the same action as the broadcast.
                    data.setAction("com.yixia.live.bindweibo");
                }
                setResult(RESULT_OK, data);
            } else {
                // An invalid session finishes without setResult, so the caller sees
                // RESULT_CANCELED.
                ToastUtil.show(WBAuthActivity.this, "");
            }
            finish();
        }

        @Override
        public void cancel() {
            ToastUtil.show(WBAuthActivity.this, "");
            finish();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            ToastUtil.show(WBAuthActivity.this, "" + errorMessage.getErrorMessage());
            finish();
        }
    }
}
