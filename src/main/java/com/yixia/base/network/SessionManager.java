/*
 * Keeps the session that request signing depends on. The constructor restores a stored key bean
 * from the yxs.k preference, marks the session valid when the bean's expiry has not passed, and
 * starts a background exchange loop when expiry is near. isSessionValid answers from the cached
 * flag, falling back to checkSession, which throttles new exchanges to one per 3 seconds.
 * exchangeKey posts an ExchangeKeyRequest carrying the safe key and counts only result 10000 as a
 * valid session.
 */
package com.yixia.base.network;

import com.yixia.base.Encrypt;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.json.GsonProvider;
import com.yixia.base.network.bean.ExchangeKeyBean;
import com.yixia.base.network.request.ExchangeKeyRequest;
import com.yixia.base.prefs.DebugToolInitializer;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SessionManager {
    private static SessionManager instance;
    private ExecutorService executor = null;
    private boolean sessionValid = false;
    /**
     * Wall-clock milliseconds of the last exchange that parsed and delivered without throwing.
     * Used for the 3-second throttle.
     */
    private long lastCheckTime;

    private SessionManager() {
        try {
            ExchangeKeyBean bean = GsonProvider.getGson().fromJson(DebugToolInitializer.getInstance().getString("yxs.k", "{}"), ExchangeKeyBean.class);
            // getE is compared against whole seconds, so the stored expiry is in epoch seconds.
            if (System.currentTimeMillis() / 1000 < bean.getE()) {
                YiXiaSDK.updateSession(bean.getS());
                sessionValid = true;
            }
            // Refresh when the stored key expires within two days
            if (bean.getE() - System.currentTimeMillis() / 1000 < 8640 * 20) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }

                // Keep retrying the key exchange in the background until it succeeds
                Observable.just(bean)
                        .observeOn(Schedulers.from(executor))
                        .subscribe(new Consumer<ExchangeKeyBean>() {
                            @Override
                            public void accept(ExchangeKeyBean bean) throws Exception {
                                while (!exchangeKey(bean)) {
                                    Thread.sleep(15 * 1000);
                                }
                            }
                        });
                // Also runs one exchange on the constructing thread, so the first getInstance call
                // can block on the network. The synchronized exchangeKey serializes it with the
                // background loop.
                exchangeKey(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchangeKey(null);
        }
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public synchronized boolean isSessionValid() {
        // Short-circuits: checkSession, and possibly a network exchange, runs only while the flag
        // is false.
        return sessionValid || checkSession();
    }

    public synchronized boolean checkSession() {
        // Within 3000 ms of the last exchange the cached flag is returned. For a last check at t,
        // a call at t+2000 is cached, while one at t+5000 resets the flag to false and exchanges
        // again.
        if (System.currentTimeMillis() - lastCheckTime < 3 * 1000) {
            return sessionValid;
        } else {
            sessionValid = false;
        }

        try {
            ExchangeKeyBean bean = GsonProvider.getGson().fromJson(DebugToolInitializer.getInstance().getString("yxs.k", "{}"), ExchangeKeyBean.class);
            return exchangeKey(bean);
        } catch (Exception e) {
            e.printStackTrace();
            return exchangeKey(null);
        }
    }

    private synchronized boolean exchangeKey(ExchangeKeyBean bean) {
        ExchangeKeyRequest request = new ExchangeKeyRequest();
        boolean result;
        try {
            request.addParam("_p", new Encrypt().getSafeKey());
            // A null reply makes the stream constructor throw. The catch then returns false and
            // leaves sessionValid untouched.
            byte[] bytes = new HttpTransport().post(request.getUrl(), request.getParams(), null);
            Reader reader = new InputStreamReader(new ByteArrayInputStream(bytes));
            request.parse(reader);
            reader.close();
            request.deliver();
            lastCheckTime = System.currentTimeMillis();
            // Stricter than BaseApiRequest.deliver: result 1 does not count as a valid session
            // here.
            result = request.response != null && (
                    request.response.getResult() == 10000
            );
            sessionValid = result;
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
