/*
 * Sends the login check for an authorization. start puts the member id and access token into a
 * parameter map and executes a LoginRequest with this object as its request listener. When the
 * request finishes with success and a valid member, LoginGuard stores that member as the current
 * user. The result, whether success or failure, is then passed unchanged to the AuthListener.
 */
package com.yixia.auth;

import com.yixia.libs.android.net.BaseNetRequest;
import com.yixia.libs.android.net.ResponseResult;
import com.yixia.xiaokaxiu.LoginGuard;
import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.HashMap;
import java.util.Map;

public class AuthRequest implements BaseNetRequest.RequestListener {

    private AuthParameters parameters;
    private AuthListener listener;

    private LoginRequest loginRequest;

    public AuthRequest(AuthParameters parameters, AuthListener listener) {
        this.parameters = parameters;
        this.listener = listener;

        loginRequest = new LoginRequest();
    }

    /**
     * 开始验证
     */
    public void start() {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", parameters.getMemberid());
        params.put("accesstoken", parameters.getAccesstoken());
        loginRequest.setupWithListener(this,params).execute();
    }

    @Override
    public void onRequestStart(BaseNetRequest request) {

    }

    @Override
    public void onRequestFinished(BaseNetRequest request, ResponseResult result) {
        // With no listener the result is dropped entirely, including the step that saves the
        // member.
        if (null != listener) {
            if (result.isSuccess() && request instanceof LoginRequest) {
                MemberModel memberModel = (MemberModel) result.data;
                if (LoginGuard.isMember(memberModel)) {
                    LoginGuard.saveCurrentUser(memberModel);
                }

            }
            listener.onAuthResult(request, result);
        }
    }

    /**
     * 取消授权请求
     */
    public void cancel() {
        // loginRequest is cleared after cancelling, so repeat cancel calls do nothing; start must
        // not be called afterwards because it dereferences this field.
        if (null != loginRequest) {
            loginRequest.cancleRequest();
            loginRequest = null;
        }
    }
}
