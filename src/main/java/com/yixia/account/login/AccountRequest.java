/*
 * Base for requests whose answer data is one account: parse reads the answer with the inherited
 * gson into the inherited response field, as ResponseBean<YXAccountBean>.
 */
package com.yixia.account.login;

import com.yixia.account.AccountParser;
import com.yixia.account.SessionRequest;
import com.yixia.account.bean.response.YXAccountBean;

import java.io.Reader;

/**
 * A request that answers the account it changed or read.
 */
abstract class AccountRequest extends SessionRequest<YXAccountBean> {
    @Override
    public void parse(Reader reader) throws Exception {
        response = AccountParser.parseAccount(reader, gson);
    }
}
