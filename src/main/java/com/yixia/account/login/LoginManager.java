/*
 * Builds account-server requests for password, SMS-code and registration logins, the
 * current-account lookup and phone binding, and queues each on the shared RequestDispatcher. Each
 * public method makes a fresh request and fills it from its bean, with fillRegist and fillPhone
 * sharing one field layout across endpoints. send then attaches the optional callback and
 * enqueues; nothing waits for the answer. Login requests extend LoginRequest and answer a
 * YXLoginBean with a token; the others extend AccountRequest and answer a YXAccountBean. Each
 * nested class only names its path through getAction and its server service through @ApiService.
 */
package com.yixia.account.login;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.account.bean.YXBindPhoneBean;
import com.yixia.account.bean.YXPasswordLoginBean;
import com.yixia.account.bean.YXRegistBean;
import com.yixia.account.bean.YXSmsCodeLoginBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.network.BaseApiRequest;
import com.yixia.base.network.ApiService;
import com.yixia.base.network.RequestDispatcher;

import tv.yixia.login.request.SmsLoginRequest;

/**
 * Logins, registration and phone binding of the account server. Each method builds one request
 * and queues it on the dispatcher; phone, password and codes go in headers like the SMS request's.
 */
public class LoginManager {

    /**
     * Volatile, so the instance written under the lock is seen by other threads.
     */
    private static volatile LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                instance = new LoginManager();
            }
        }
        return instance;
    }

    /**
     * Captcha code and codeKey are added even when null, which is how the short bean constructor
     * leaves them.
     */
    public void passwordLogin(@NonNull YXPasswordLoginBean bean, @Nullable BaseApiRequest.Callback2<YXLoginBean> callback) {
        PasswordLoginRequest request = new PasswordLoginRequest();
        request.addHeader("mobile", bean.getPhone());
        request.addHeader("password", bean.getPassword());
        request.addParam("country", bean.getCountry());
        request.addParam("loginAccountType", String.valueOf(bean.getLoginAccountType()));
        request.addParam("code", bean.getCode());
        request.addParam("codeKey", bean.getCodeKey());
        send(request, callback);
    }

    public void smsCodeLogin(@NonNull YXSmsCodeLoginBean bean, @Nullable BaseApiRequest.Callback2<YXLoginBean> callback) {
        // Unlike the other logins, the whole bean is handed to SmsLoginRequest, which reads its
        // fields itself.
        SmsLoginRequest request = new SmsLoginRequest();
        request.setBean(bean);
        send(request, callback);
    }

    /**
     * Sends the same fields as registAndLogin; only the endpoint differs, and both answers are
     * read as a login bean with a token.
     */
    public void regist(@NonNull YXRegistBean bean, @Nullable BaseApiRequest.Callback2<YXLoginBean> callback) {
        send(fillRegist(new RegistRequest(), bean), callback);
    }

    public void registAndLogin(@NonNull YXRegistBean bean, @Nullable BaseApiRequest.Callback2<YXLoginBean> callback) {
        send(fillRegist(new RegistLoginRequest(), bean), callback);
    }

    /**
     * Adds no headers or params here; the account comes back as a YXAccountBean.
     */
    public void fetchCurrentAccount(@Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        send(new CurrentAccountRequest(), callback);
    }

    /**
     * bind, unbind and rebind send the same four values through fillPhone and differ only in
     * endpoint.
     */
    public void bindPhone(@NonNull YXBindPhoneBean bean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        send(fillPhone(new BindPhoneRequest(), bean), callback);
    }

    public void unbindPhone(@NonNull YXBindPhoneBean bean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        send(fillPhone(new UnbindPhoneRequest(), bean), callback);
    }

    public void rebindPhone(@NonNull YXBindPhoneBean bean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        send(fillPhone(new RebindPhoneRequest(), bean), callback);
    }

    /**
     * Generic in T, so the caller gets the same request type back and can pass it straight to
     * send. The loginAccountType int is sent as decimal text, so 1 becomes "1".
     */
    private static <T extends BaseApiRequest<?>> T fillRegist(T request, YXRegistBean bean) {
        request.addHeader("mobile", bean.getPhone());
        request.addHeader("code", bean.getCode());
        request.addHeader("password", bean.getPassword());
        request.addParam("country", bean.getCountry());
        request.addParam("loginAccountType", String.valueOf(bean.getLoginAccountType()));
        return request;
    }

    private static <T extends BaseApiRequest<?>> T fillPhone(T request, YXBindPhoneBean bean) {
        request.addHeader("mobile", bean.getPhone());
        request.addHeader("code", bean.getCode());
        request.addParam("country", bean.getCountry());
        request.addParam("loginAccountType", String.valueOf(bean.getLoginAccountType()));
        return request;
    }

    /**
     * T ties the request's answer type to the callback's, so a YXLoginBean callback cannot be set
     * on an account request. A null callback is skipped, and the request is still queued.
     */
    private static <T> void send(BaseApiRequest<T> request, @Nullable BaseApiRequest.Callback2<T> callback) {
        if (callback != null) {
            request.setCallback(callback);
        }
        RequestDispatcher.getInstance().enqueue(request);
    }

    /**
     * The annotation names the server service and method this request maps to; getAction gives its
     * path.
     */
    @ApiService(service = "com.yixia.user.logic.api.YiXiaMemberLoginService", method = "passwordLogin")
    static class PasswordLoginRequest extends LoginRequest {
        @Override
        protected String getAction() {
            return "/user/logic/password_login";
        }
    }

    @ApiService(service = "com.yixia.user.logic.api.YiXiaMemberLoginService", method = "regist")
    static class RegistRequest extends LoginRequest {
        @Override
        protected String getAction() {
            return "/user/logic/regist";
        }
    }

    @ApiService(service = "com.yixia.user.logic.api.YiXiaMemberLoginService", method = "registAndLogin")
    static class RegistLoginRequest extends LoginRequest {
        @Override
        protected String getAction() {
            return "/user/logic/regist_login";
        }
    }

    @ApiService(service = "com.yixia.user.logic.api.YiXiaMemberBaseService", method = "getCurrentMember")
    static class CurrentAccountRequest extends AccountRequest {
        @Override
        protected String getAction() {
            return "/user/logic/get_current_member";
        }
    }

    @ApiService(service = "com.yixia.user.logic.api.YiXiaMemberPhoneService", method = "bindPhone")
    static class BindPhoneRequest extends AccountRequest {
        @Override
        protected String getAction() {
            return "/user/logic/bind_phone";
        }
    }

    @ApiService(service = "com.yixia.user.logic.api.YiXiaMemberPhoneService", method = "unbindPhone")
    static class UnbindPhoneRequest extends AccountRequest {
        @Override
        protected String getAction() {
            return "/user/logic/unbind_phone";
        }
    }

    @ApiService(service = "com.yixia.user.logic.api.YiXiaMemberPhoneService", method = "rebindPhone")
    static class RebindPhoneRequest extends AccountRequest {
        @Override
        protected String getAction() {
            return "/user/logic/rebind_phone";
        }
    }
}
