/*
 * Sends verification codes for six account flows. Each public method only picks an SmsType. The
 * private sendSms builds a SendSmsRequest from the bean and that type's numeric code, attaches the
 * callback and enqueues the request on the shared RequestDispatcher, so all six share one request
 * path.
 */
package com.yixia.account.sms;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.BaseApiRequest;
import com.yixia.base.network.RequestDispatcher;

public class SmsManager {

    private static volatile SmsManager instance;

    public static SmsManager getInstance() {
        if (instance == null) {
            synchronized (SmsManager.class) {
                instance = new SmsManager();
            }
        }
        return instance;
    }

    public void sendRegisterSms(@NonNull YXSmsBean smsBean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        // Register uses SmsType.Regist, so the request carries type=1.
        sendSms(smsBean, SmsType.Regist, callback);
    }

    public void sendLoginSms(@NonNull YXSmsBean smsBean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        sendSms(smsBean, SmsType.Login, callback);
    }

    public void sendResetPasswordSms(@NonNull YXSmsBean smsBean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        sendSms(smsBean, SmsType.ResetPassword, callback);
    }

    public void sendUnbindPhoneSms(@NonNull YXSmsBean smsBean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        // UnbindPhone, RebindPhone and BindPhone are separate types (4, 5 and 6), so each binding
        // action needs a code of its own type.
        sendSms(smsBean, SmsType.UnbindPhone, callback);
    }

    public void sendRebindPhoneSms(@NonNull YXSmsBean smsBean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        sendSms(smsBean, SmsType.RebindPhone, callback);
    }

    public void sendBindPhoneSms(@NonNull YXSmsBean smsBean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        sendSms(smsBean, SmsType.BindPhone, callback);
    }

    /**
     * 发送短信动作
     */
    private void sendSms(@NonNull YXSmsBean smsBean, @NonNull SmsType type, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        SendSmsRequest request = new SendSmsRequest();
        request.setSmsParams(smsBean, type.getCode());
        // The callback is set even when it is null, unlike MemberManager, which skips setCallback
        // in that case.
        request.setCallback(callback);
        // Parameters and callback are attached before enqueueing, so the request is complete when
        // the dispatcher receives it.
        RequestDispatcher.getInstance().enqueue(request);
    }

    /**
     * Each constant's number is the exact type value sent to the server; renumbering a constant
     * changes what every caller of that flow sends, for example sendBindPhoneSms sending 6 instead
     * of 6's replacement.
     */
    private enum SmsType {
        Regist(1),
        Login(2),
        ResetPassword(3),
        UnbindPhone(4),
        RebindPhone(5),
        BindPhone(6);

        /**
         * Fixed at construction; getCode is the only way the number leaves the enum.
         */
        private final int code;

        SmsType(int i) {
            code = i;
        }

        public int getCode() {
            return code;
        }
    }
}
