/*
 * Runs a QQ login through the Tencent SDK and returns the resulting credentials to the calling
 * activity. onCreate starts the login, and onActivityResult hands the SDK's result to the shared
 * listener. On success the token and openid are used to fetch a union id, after which the activity
 * finishes with RESULT_OK and all three values as extras. Errors show a toast and finish; cancel
 * finishes silently.
 */
package tv.yixia.share.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.toast.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.util.ResUtil;
import tv.yixia.share.R;
import tv.yixia.share.request.login.QQUnionIdRequest;

/**
 * 授权
 */
public class QQAuthActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tencent mTencent = Tencent.createInstance("", this);
        // When the session is already valid, no login runs and the listener is not invoked from
        // here.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", uiListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are passed to the SDK, which then reports through
        // uiListener.
        if (requestCode == 11101
                || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private IUiListener uiListener = new IUiListener() {

        @Override
        public void onError(UiError e) {
            ToastUtil.show(QQAuthActivity.this,
                    ResUtil.getString(R.string.YXLOCALIZABLESTRING_2071));
            finish();
        }

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                ToastUtil.show(QQAuthActivity.this,
                        ResUtil.getString(R.string.YXLOCALIZABLESTRING_2439));
                finish();
                return;
            }
            // The cast assumes the SDK delivers a JSONObject; an empty object is treated as a
            // failed login.
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse.length() == 0) {
                ToastUtil.show(QQAuthActivity.this,
                        ResUtil.getString(R.string.YXLOCALIZABLESTRING_2435));
                finish();
                return;
            }
            try {
                // getString throws JSONException when either key is missing, and that lands in the
                // catch below.
                String token = jsonResponse.getString("access_token");
                String openId = jsonResponse.getString("openid");
                onTokenReceived(token, openId);
            } catch (JSONException e) {
                ToastUtil.show(QQAuthActivity.this, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2092));
                e.printStackTrace();
                finish();
            }
        }

        @Override
        public void onCancel() {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            finish();
        }
    };

    /**
     * The token and openid are captured so they can be returned together with the union id when
     * the request calls back; setResult and finish happen only in that callback.
     */
    private void onTokenReceived(final String token, final String openId) {
        new QQUnionIdRequest() {
            @Override
            public void onUnionId(String unionId) {
                Intent data = new Intent();
                data.putExtra("token", token);
                data.putExtra("openid", openId);
                data.putExtra("unionId", unionId);
                setResult(RESULT_OK, data);
                finish();
            }
        }.requestUnionId(token);
    }
}
