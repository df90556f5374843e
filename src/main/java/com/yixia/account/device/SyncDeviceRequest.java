/*
 * Request that syncs device information through sync_device. The caller's key/value map is folded
 * into one tokenData header by AccountParser, the reply is parsed into a YXAccountBean, and one
 * session retry is inherited from SessionRequest.
 */
package com.yixia.account.device;

import android.support.annotation.NonNull;

import com.yixia.account.AccountParser;
import com.yixia.account.SessionRequest;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.ApiService;

import java.io.Reader;
import java.util.HashMap;

@ApiService(service = "com.yixia.user.logic.api.YiXiaMemberDeviceService",
        method = "syncDevice")
class SyncDeviceRequest extends SessionRequest<YXAccountBean> {
    @Override
    public void parse(Reader reader) throws Exception {
        response = AccountParser.parseAccount(reader, gson);
    }

    @Override
    protected String getAction() {
        return "/user/logic/sync_device";
    }

    void setTokenData(@NonNull HashMap<String, String> map) {
        addHeader("tokenData", AccountParser.buildTokenData(map));
    }
}
