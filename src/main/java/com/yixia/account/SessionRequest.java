/*
 * Base class for account requests sent to ApiConfig.altBaseUrl without gzip, which recover once
 * from an expired session. When the result code is 100401 or 100402, isDeliverable asks
 * SessionManager to check the session, removes the old _p and _s parameters, runs this same
 * request again synchronously, and returns false so the failed response is not delivered.
 */
package com.yixia.account;

import com.yixia.base.network.ApiConfig;
import com.yixia.base.network.BaseApiRequest;
import com.yixia.base.network.RequestDispatcher;
import com.yixia.base.network.SessionManager;
import com.yixia.base.network.bean.NameValuePair;

import java.util.Iterator;

public abstract class SessionRequest<T> extends BaseApiRequest<T> {
    // 需要发起start session然后再重请求一次，所以第2次如果还有session的错误，不再尝试
    private boolean retryPending = true;

    @Override
    protected String getModule() {
        return ApiConfig.altBaseUrl;
    }

    @Override
    public boolean isGzipped() {
        return false;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public boolean isDeliverable() {
        // Result 10000 means success. retryPending limits recovery to a single attempt for each
        // request object.
        if (response != null && response.getResult() != 10000 && retryPending) {
            if (response.getResult() == 100401 || response.getResult() == 100402) {
                // start session
                retryPending = false;
                // false is returned even if the session check fails, so the session error never
                // reaches the callback in that case.
                if (SessionManager.getInstance().checkSession()) {
                    // 移除旧的 _p/_s 参数后重新请求
                    Iterator<NameValuePair> it = getParams().iterator();
                    while (it.hasNext()) {
                        NameValuePair pair = it.next();
                        if ("_p".equals(pair.getName()) || "_s".equals(pair.getName())) {
                            it.remove();
                        }
                    }
                    // The rerun reuses this object, so retryPending is already false and a second
                    // session error is delivered normally.
                    RequestDispatcher.getInstance().executeSync(this);
                }
                return false;
            }
        }
        return true;
    }
}
