/*
 * Queues third-party sign-in requests on the shared RequestDispatcher. Login, register and bind
 * each make a fresh request and pass it, with the bean, to send. All three extend LoginRequest, so
 * the answer is read as a YXLoginBean with its access token. The instance is made lazily on first
 * use and then reused.
 */
package com.yixia.account.login;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.account.bean.YXSocialBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.network.BaseApiRequest;
import com.yixia.base.network.ApiService;
import com.yixia.base.network.RequestDispatcher;

/**
 * Logs in with a third-party account: the open id, union id and token go in headers, and the
 * server answers the member it signed in (made on first use).
 */
public class SocialLoginManager {

    private static volatile SocialLoginManager instance;

    public static SocialLoginManager getInstance() {
        if (instance == null) {
            synchronized (SocialLoginManager.class) {
                instance = new SocialLoginManager();
            }
        }
        return instance;
    }

    /**
     * Login, register and bind send identical headers; only the request class changes, and with it
     * the path and the service.
     */
    public void socialLogin(@NonNull YXSocialBean bean, @Nullable BaseApiRequest.Callback2<YXLoginBean> callback) {
        send(new SocialLoginRequest(), bean, callback);
    }

    public void socialRegister(@NonNull YXSocialBean bean, @Nullable BaseApiRequest.Callback2<YXLoginBean> callback) {
        send(new SocialRegisterRequest(), bean, callback);
    }

    public void socialBind(@NonNull YXSocialBean bean, @Nullable BaseApiRequest.Callback2<YXLoginBean> callback) {
        send(new SocialBindRequest(), bean, callback);
    }

    /**
     * Adds the three headers, attaches the callback only when one is given, then queues. Null
     * fields of the bean are passed to addHeader as they are.
     */
    private void send(LoginRequest request, YXSocialBean bean, @Nullable BaseApiRequest.Callback2<YXLoginBean> callback) {
        request.addHeader("openid", bean.getOpenid());
        request.addHeader("unionid", bean.getUnionid());
        request.addHeader("token", bean.getToken());
        if (callback != null) {
            request.setCallback(callback);
        }
        RequestDispatcher.getInstance().enqueue(request);
    }

    /**
     * The annotation names the server service and method; getAction gives the path under
     * /user/logic.
     */
    @ApiService(service = "com.yixia.user.logic.api.YiXiaMemberSocialService", method = "socialLogin")
    static class SocialLoginRequest extends LoginRequest {
        @Override
        protected String getAction() {
            return "/user/logic/social_login";
        }
    }

    @ApiService(service = "com.yixia.user.logic.api.YiXiaMemberSocialService", method = "socialRegister")
    static class SocialRegisterRequest extends LoginRequest {
        @Override
        protected String getAction() {
            return "/user/logic/social_register";
        }
    }

    @ApiService(service = "com.yixia.user.logic.api.YiXiaMemberSocialService", method = "socialBind")
    static class SocialBindRequest extends LoginRequest {
        @Override
        protected String getAction() {
            return "/user/logic/social_bind";
        }
    }
}
