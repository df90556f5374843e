/*
 * A BaseApiRequest for the /session/exchange_key path that overrides parsing and delivery. parse
 * fills the inherited response field with the typed reply; deliver then stores the new session and
 * passes on to the base delivery.
 */
package com.yixia.base.network.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.bean.ResponseBean;
import com.yixia.base.json.GsonProvider;
import com.yixia.base.network.BaseApiRequest;
import com.yixia.base.network.bean.ExchangeKeyBean;
import com.yixia.base.prefs.DebugToolInitializer;

import java.io.Reader;

/**
 * The session key exchange: posts the client's key (_p) and answers {s, e}. On result 10000 the
 * session goes to the SDK and is cached as JSON under "yxs.k".
 */
public class ExchangeKeyRequest extends BaseApiRequest<ExchangeKeyBean> {

    @Override
    protected String getModule() {
        return "/session";
    }

    @Override
    protected String getAction() {
        return "/exchange_key";
    }

    @Override
    public boolean isDeliverable() {
        return true;
    }

    @Override
    public void parse(Reader in) throws Exception {
        // The TypeToken makes data come back typed as ExchangeKeyBean rather than a generic map.
        response = gson.fromJson(in, new TypeToken<ResponseBean<ExchangeKeyBean>>() {
        }.getType());
    }

    @Override
    public void deliver() {
        // Any other result, a missing body or a failed parse leaves the current session and the
        // cached key untouched, yet super.deliver still runs.
        if (response != null && response.getResult() == 10000 && response.getData() != null) {
            ExchangeKeyBean bean = response.getData();
            YiXiaSDK.updateSession(bean.getS());
            DebugToolInitializer.getInstance().putString("yxs.k", GsonProvider.getGson().toJson(bean));
        }
        super.deliver();
    }
}
