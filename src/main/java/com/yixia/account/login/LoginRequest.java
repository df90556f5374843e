/*
 * Base for login requests: parse reads the answer with the inherited gson into response as
 * ResponseBean<YXLoginBean>, so callbacks get the account together with its access token.
 */
package com.yixia.account.login;

import com.yixia.account.AccountParser;
import com.yixia.account.SessionRequest;
import com.yixia.account.bean.response.YXLoginBean;

import java.io.Reader;

/**
 * A request that answers the logged-in account with its access token.
 */
abstract class LoginRequest extends SessionRequest<YXLoginBean> {
    @Override
    public void parse(Reader reader) throws Exception {
        response = AccountParser.parseLogin(reader, gson);
    }
}
