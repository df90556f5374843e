/*
 * Checks a previously saved login without any Intent input. initData reads the saved member id and
 * access token from SdkManager, builds AuthParameters from them and calls startAuth straight away.
 * startAuth waits one second and then runs an AuthRequest with this activity as listener.
 * onAuthResult closes the screen and sets RESULT_OK only when the server returns a valid member.
 * An already logged-in user closes the screen at once without a result, so the caller sees the
 * Activity default RESULT_CANCELED.
 */
package com.yixia.auth;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.yixia.commonlib.R;
import com.yixia.libs.android.net.BaseNetRequest;
import com.yixia.libs.android.net.ResponseResult;
import com.yixia.support.ToastHelper;
import com.yixia.xiaokaxiu.LoginGuard;
import com.yixia.xiaokaxiu.SdkManager;
import com.yixia.xiaokaxiu.model.MemberModel;

/**
 * 验证登录
 */
public class CheckAuthActivity extends AppCompatActivity implements AuthListener {

    private Context context;
    private ProgressBar progressBar;
    protected AuthParameters authParameters;
    private AuthRequest authRequest;

    /**
     * 用户请求中
     */
    private boolean requestStarted = false;

    /**
     * 用户验证完毕
     */
    private boolean authDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        initView();
        initData();
    }

    /**
     * 初始化界面
     */
    protected void initView() {
        setContentView(R.layout.activity_auth);
        progressBar = findViewById(R.id.auth_bar);
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        //读取已保存的登录信息并创建AuthParameters
        String memberid = SdkManager.getInstance().getSavedMemberId();
        String accesstoken = SdkManager.getInstance().getSavedAccessToken();
        authParameters = new AuthParameters();
        authParameters.setMemberid(memberid);
        authParameters.setAccesstoken(accesstoken);
        startAuth();
    }

    /**
     * 授权
     */
    protected void startAuth() {
        if (LoginGuard.isLoggedIn()) {
            //已经是登录状态
            finish();
            return;
        }

        // authDone stays true after any handled result until onDestroy, so repeat calls on this
        // instance are ignored.
        if (authDone) {
            //已完成验证
            return;
        }

        // Both saved values must be non-empty; a missing id or token fails locally with a toast
        // and never reaches the server.
        if (null == authParameters || TextUtils.isEmpty(authParameters.getMemberid()) || TextUtils.isEmpty(authParameters.getAccesstoken())) {
            ToastHelper.showToastText(context, "授权失败");
            finish();
        } else if (!requestStarted) {
            //避免多次请求
            progressBar.setVisibility(View.VISIBLE);

            //延迟请求
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The request is created only when the delay has run, so a screen destroyed
                    // within the first second has no authRequest for onDestroy to cancel.
                    authRequest = new AuthRequest(authParameters, CheckAuthActivity.this);
                    authRequest.start();
                    requestStarted = true;
                }
            }, 1000);
        }
    }

    @Override
    public void onAuthResult(BaseNetRequest request, ResponseResult result) {
        progressBar.setVisibility(View.GONE);
        // Failures show the result's own error through the application context, then close without
        // setting a result.
        if (!result.isSuccess()) {
            requestStarted = false;
            authDone = true;

            result.showError(context.getApplicationContext());
            finish();
        } else if (request instanceof LoginRequest) {
            MemberModel member = (MemberModel) result.data;
            if (LoginGuard.isMember(member)) {
                //登录合法
                authDone = true;
                // A valid member is signalled to the caller only through RESULT_OK; no toast is
                // shown here, unlike in AuthActivity.
                setResult(RESULT_OK);
                finish();
            } else {
                //登录非法
                requestStarted = false;
                authDone = true;
                ToastHelper.showToastText(context, "授权失败！");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still running and clears both flags.
        if (null != authRequest) {
            authRequest.cancel();
        }

        requestStarted = false;
        authDone = false;
    }
}
