/*
 * Request that asks the server to send an SMS verification code through send_sms. The mobile
 * number goes as a header, while country, the numeric type code and the login account type go as
 * parameters; the reply is parsed into a YXAccountBean.
 */
package com.yixia.account.sms;

import android.support.annotation.NonNull;

import com.yixia.account.AccountParser;
import com.yixia.account.SessionRequest;
import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.ApiService;

import java.io.Reader;

@ApiService(service = "com.yixia.user.logic.api.YiXiaMemberSmsService",
        method = "sendSms")
class SendSmsRequest extends SessionRequest<YXAccountBean> {

    @Override
    public void parse(Reader reader) throws Exception {
        response = AccountParser.parseAccount(reader, gson);
    }

    @Override
    protected String getAction() {
        return "/user/logic/send_sms";
    }

    /**
     * smsType is the code from SmsManager's SmsType, which runs from 1 to 6; a login code request,
     * for example, sends type=2.
     */
    void setSmsParams(@NonNull YXSmsBean smsBean, final int smsType) {
        addHeader("mobile", smsBean.getMobile());
        addParam("country", smsBean.getCountry());
        addParam("type", String.valueOf(smsType));
        addParam("loginAccountType", String.valueOf(smsBean.getLoginAccountType()));
    }
}
