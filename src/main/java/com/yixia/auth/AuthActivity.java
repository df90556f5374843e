/*
 * Base screen for an authorization flow. onCreate shows a progress layout, then passes the
 * launching Intent's extras to the subclass's parseExtras, which builds authParameters. The class
 * never calls startAuth itself, so a subclass triggers it. startAuth waits one second and then
 * runs an AuthRequest with this activity as its listener. The result returns through onAuthResult,
 * which closes the screen on a failure or on any login result, and calls onAuthSuccess only for a
 * valid member. The requestStarted and authDone flags stop repeat calls from sending again until
 * onDestroy cancels the request and clears both flags.
 */
package com.yixia.auth;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.yixia.commonlib.R;
import com.yixia.libs.android.net.BaseNetRequest;
import com.yixia.libs.android.net.ResponseResult;
import com.yixia.support.ToastHelper;
import com.yixia.xiaokaxiu.LoginGuard;
import com.yixia.xiaokaxiu.model.MemberModel;

/**
 * 授权Activity
 */
public abstract class AuthActivity extends AppCompatActivity implements AuthListener {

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
        parseExtras(getIntent().getExtras());
    }

    /**
     * 解析Intent中的数据并创建AuthParameters
     *
     * @param bundle 启动该Activity的Intent中的extras
     */
    protected abstract void parseExtras(Bundle bundle);

    /**
     * 授权
     */
    protected void startAuth() {
        // An already logged-in user counts as authorized at once: onAuthSuccess runs and the
        // screen closes without any network call.
        if (LoginGuard.isLoggedIn()) {
            //已经是登录状态
           onAuthSuccess();
            finish();
            return;
        }

        // authDone stays true after any handled result until onDestroy, so a later startAuth call
        // on the same instance does nothing.
        if (authDone) {
            //已完成验证
            return;
        }

        // Only a null authParameters is rejected here; empty member id or token values still go to
        // the request.
        if (null == authParameters) {
            ToastHelper.showToastText(context,"授权失败");
            finish();
        } else if (!requestStarted) {
            //避免多次请求
            progressBar.setVisibility(View.VISIBLE);

            //延迟请求
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The request is built inside the delayed runnable, so during the first 1000
                    // ms authRequest is still null and onDestroy has nothing to cancel.
                    authRequest = new AuthRequest(authParameters, AuthActivity.this);
                    authRequest.start();

                    requestStarted = true;
                }
            }, 1000);
        }
    }

    /**
     * 用户授权成功
     */
    protected abstract void onAuthSuccess();


    @Override
    public void onAuthResult(BaseNetRequest request, ResponseResult result) {
        progressBar.setVisibility(View.GONE);
        // Any failed result ends the flow: the result shows its own error through the application
        // context and the screen closes.
        if (!result.isSuccess()) {
            requestStarted = false;
            authDone = true;

            result.showError(context.getApplicationContext());
            finish();
        } else if (request instanceof LoginRequest) {
            // result.data already holds a MemberModel here because LoginRequest converts the JSON,
            // and AuthRequest has already saved the member when it is valid.
            MemberModel member = (MemberModel) result.data;
            if (LoginGuard.isMember(member)) {
                //登录合法
                authDone = true;
                ToastHelper.showToastText(context,"授权成功！");
              onAuthSuccess();
                finish();
            } else {
                //登录非法
                requestStarted = false;
                authDone = true;
                ToastHelper.showToastText(context,"授权失败！");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still running and resets both flags, so the guards start clean if
        // startAuth runs again on a new instance.
        if (null != authRequest) {
            authRequest.cancel();
        }

        requestStarted = false;
        authDone = false;
    }
}
