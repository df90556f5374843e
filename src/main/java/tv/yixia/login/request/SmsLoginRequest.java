/*
 * Describes the SMS-code login call for the session request classes. The ApiService annotation
 * names the remote service and method, getAction gives the path, and parse turns the reply into a
 * YXLoginBean through AccountParser. setBean puts the bean's values onto the request.
 */
package tv.yixia.login.request;

import com.yixia.account.AccountParser;
import com.yixia.account.SessionRequest;
import com.yixia.account.bean.YXSmsCodeLoginBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.network.ApiService;

import java.io.Reader;

/**
 * Login by the SMS code the phone received (the account server's smsCodeLogin).
 */
@ApiService(service = "com.yixia.user.logic.api.YiXiaMemberLoginService", method = "smsCodeLogin")
public class SmsLoginRequest extends SessionRequest<YXLoginBean> {

    @Override
    public void parse(Reader reader) throws Exception {
        response = AccountParser.parseLogin(reader, gson);
    }

    @Override
    protected String getAction() {
        return "/user/logic/sms_login";
    }

    public void setBean(YXSmsCodeLoginBean bean) {
        // Phone and code are sent as headers, while country and account type are sent as
        // parameters.
        addHeader("mobile", bean.getPhone());
        addHeader("code", bean.getCode());
        addParam("country", bean.getCountry());
        addParam("loginAccountType", String.valueOf(bean.getLoginAccountType()));
    }
}
