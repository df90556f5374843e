/*
 * Single entry point for account features. Each public method passes its arguments on unchanged to
 * a manager obtained through getInstance(): SmsManager for verification codes, LoginManager for
 * login, registration, refreshing the current account and phone binding, SocialLoginManager for
 * the deprecated third-party calls, MemberManager for profile reads and writes, and
 * SyncDeviceManager for device sync. Nothing is kept here except the shared instance. Every method
 * returns void, so results reach the caller only through the optional callback.
 */
package com.yixia.account;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.account.device.SyncDeviceManager;
import com.yixia.account.sms.SmsManager;
import com.yixia.account.bean.YXAccountInfoBean;
import com.yixia.account.bean.YXBindPhoneBean;
import com.yixia.account.bean.YXPasswordLoginBean;
import com.yixia.account.bean.YXRegistBean;
import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.YXSmsCodeLoginBean;
import com.yixia.account.bean.YXSocialBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXAccountDetailBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.account.member.MemberManager;
import com.yixia.account.login.LoginManager;
import com.yixia.account.login.SocialLoginManager;
import com.yixia.base.network.BaseApiRequest;

import java.util.HashMap;

public class AccountApi {

    /**
     * Shared instance, created lazily by getInstance(); volatile so that a thread reading the
     * reference sees a fully constructed object once it has been set.
     */
    private static volatile AccountApi instance;

    public static AccountApi getInstance() {
        if (instance == null) {
            synchronized (AccountApi.class) {
                instance = new AccountApi();
            }
        }
        return instance;
    }

    /**
     * 发送注册时短信验证码
     */
    public void registerSms(@NonNull YXSmsBean smsBean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        // The register code type is chosen inside SmsManager, and the nullable callback is handed
        // over as is; the other five SMS methods below follow the same pattern with their own
        // type.
        SmsManager.getInstance().sendRegisterSms(smsBean, callback);
    }

    /**
     * 发送登录时短信验证码
     */
    public void loginSms(@NonNull YXSmsBean smsBean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        SmsManager.getInstance().sendLoginSms(smsBean, callback);
    }

    /**
     * 发送重置密码时短信验证码
     */
    public void resetPasswordSms(@NonNull YXSmsBean smsBean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        SmsManager.getInstance().sendResetPasswordSms(smsBean, callback);
    }

    /**
     * 发送解绑定时短信验证码
     */
    public void unbindPhoneSms(@NonNull YXSmsBean smsBean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        SmsManager.getInstance().sendUnbindPhoneSms(smsBean, callback);
    }

    /**
     * 发送更换绑定手机号时短信验证码
     */
    public void rebindPhoneSms(@NonNull YXSmsBean smsBean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        SmsManager.getInstance().sendRebindPhoneSms(smsBean, callback);
    }

    /**
     * 发送绑定手机号时短信验证码
     */
    public void bindPhoneSms(@NonNull YXSmsBean smsBean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        SmsManager.getInstance().sendBindPhoneSms(smsBean, callback);
    }

    /**
     * 密码登录
     */
    public void passwordLogin(@NonNull YXPasswordLoginBean bean, @Nullable BaseApiRequest.Callback2<YXLoginBean> callback) {
        // Login, registration and binding results go through LoginManager, which receives the bean
        // and callback unchanged.
        LoginManager.getInstance().passwordLogin(bean, callback);
    }

    /**
     * 短信验证码登录
     */
    public void smsCodeLogin(@NonNull YXSmsCodeLoginBean bean, @Nullable BaseApiRequest.Callback2<YXLoginBean> callback) {
        LoginManager.getInstance().smsCodeLogin(bean, callback);
    }

    /**
     * 注册
     */
    public void regist(@NonNull YXRegistBean bean, @Nullable BaseApiRequest.Callback2<YXLoginBean> callback) {
        LoginManager.getInstance().regist(bean, callback);
    }

    /**
     * 注册并登录
     */
    public void registAndLogin(@NonNull YXRegistBean bean, @Nullable BaseApiRequest.Callback2<YXLoginBean> callback) {
        LoginManager.getInstance().registAndLogin(bean, callback);
    }

    /**
     * 刷新当前登录用户信息
     */
    public void fetchCurrentAccount(@Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        // No bean is passed, so which account is refreshed is decided entirely by LoginManager.
        LoginManager.getInstance().fetchCurrentAccount(callback);
    }

    /**
     * 第三方登录
     */
    @Deprecated
    public void socialLogin(@NonNull YXSocialBean bean, @Nullable BaseApiRequest.Callback2<YXLoginBean> callback) {
        // Kept for existing callers but marked deprecated, like the other two SocialLoginManager
        // forwards.
        SocialLoginManager.getInstance().socialLogin(bean, callback);
    }

    /**
     * 第三方注册
     */
    @Deprecated
    public void socialRegister(@NonNull YXSocialBean bean, @Nullable BaseApiRequest.Callback2<YXLoginBean> callback) {
        SocialLoginManager.getInstance().socialRegister(bean, callback);
    }

    /**
     * 绑定第三方登录
     */
    @Deprecated
    public void socialBind(@NonNull YXSocialBean bean, @Nullable BaseApiRequest.Callback2<YXLoginBean> callback) {
        SocialLoginManager.getInstance().socialBind(bean, callback);
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(@NonNull YXBindPhoneBean bean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        LoginManager.getInstance().bindPhone(bean, callback);
    }

    /**
     * 解除绑定手机号
     */
    public void unbindPhone(@NonNull YXBindPhoneBean bean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        LoginManager.getInstance().unbindPhone(bean, callback);
    }

    /**
     * 更换绑定手机号
     */
    public void rebindPhone(@NonNull YXBindPhoneBean bean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        LoginManager.getInstance().rebindPhone(bean, callback);
    }


    /**
     * 更新用户信息
     */
    public void updateAccountInfo(@NonNull YXAccountInfoBean bean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        // Each field of the bean ends up as its own header in UpdateMemberBaseRequest, and the
        // reply is parsed as a YXAccountBean.
        MemberManager.getInstance().updateMemberInfo(bean, callback);
    }

    /**
     * 获取用户信息
     */
    public void getAccountDetail(long memberId, @Nullable BaseApiRequest.Callback2<YXAccountDetailBean> callback) {
        // The id is not checked here, so 0 or a negative id is sent to the server as a decimal
        // string header.
        MemberManager.getInstance().getMemberBase(memberId, callback);
    }

    /**
     * 同步设备信息
     */
    public void syncDevice(@NonNull HashMap<String, String> map, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        // The map must be non-null; SyncDeviceRequest turns such a map into a single tokenData
        // header through AccountParser.buildTokenData.
        SyncDeviceManager.getInstance().syncDevice(map, callback);
    }
}
