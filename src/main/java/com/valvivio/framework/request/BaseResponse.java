/*
 * Base for the app's encrypted, signed API requests whose replies are parsed into ResponseBean.
 * Every request carries a _secdata parameter from construction. isDeliverable retries once without
 * the _p and _s parameters when the server reports result 100401 or 100402 and the session
 * manager's check passes. deliver posts a logout event on result 4003, and parse builds the
 * ResponseBean type from the subclass's response class.
 */
package com.valvivio.framework.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.Encrypt;
import com.yixia.base.bean.ResponseBean;
import com.yixia.base.bean.event.SystemEventBean;
import com.yixia.base.network.BaseApiRequest;
import com.yixia.base.network.RequestDispatcher;
import com.yixia.base.network.SessionManager;
import com.yixia.base.network.bean.NameValuePair;
import com.valvivio.framework.ApiConfig;

import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseResponse<T> extends BaseApiRequest<T> {
    /**
     * Cleared on the first session-error reply, so each request object is re-sent at most once.
     */
    private boolean retryPending = true;

    public BaseResponse() {
        addParam("_secdata", new Encrypt().getSecData(true));
    }

    @Override
    protected String getModule() {
        return ApiConfig.MODULE;
    }

    @Override
    public boolean needsEncryption() {
        return true;
    }

    @Override
    public boolean needsSign() {
        return true;
    }

    /**
     * A missing response, result 10000, or any other code that is not a session error returns
     * true. Example: a first 100401 clears retryPending, re-executes synchronously if
     * checkSession() passes, and returns false either way; a later 100401 on the same object
     * returns true.
     */
    @Override
    public boolean isDeliverable() {
        boolean retry = true;
        if (response != null && response.getResult() != 10000) {
            if (retryPending && (response.getResult() == 100401 || response.getResult() == 100402)) {
                retryPending = false;
                // 会话失效时去掉 _p、_s 参数后重新请求一次
                if (SessionManager.getInstance().checkSession()) {
                    // Removes every _p and _s parameter in place through the iterator, which
                    // avoids the ConcurrentModificationException that removing from the list
                    // during the loop would raise.
                    Iterator<NameValuePair> iterator = getParams().iterator();
                    NameValuePair nameValuePair;
                    while (iterator.hasNext()) {
                        nameValuePair = iterator.next();
                        if ("_p".equals(nameValuePair.getName()) || "_s".equals(nameValuePair.getName())) {
                            iterator.remove();
                        }
                    }
                    // The re-send reuses this same object with retryPending already false, so a
                    // repeated session error cannot start a third attempt.
                    RequestDispatcher.getInstance().executeSync(this);
                }
                retry = retryPending;
            }
        }
        return retry;
    }

    @Override
    public void deliver() {
        super.deliver();

        // Runs after normal delivery; result 4003 additionally broadcasts a logout system event on
        // the default EventBus.
        if (response != null && response.getResult() == 4003) {
            EventBus.getDefault().post(new SystemEventBean(SystemEventBean.Action.LOGOUT));
        }
    }

    @Override
    public void parse(Reader reader) {
        Type type;

        // A subclass that names its payload class gets a concrete ResponseBean type; otherwise the
        // TypeToken holds only the type variable T, which Gson cannot resolve to a concrete class.
        if (getResponseClass() != null) {
            type = newParameterizedType(ResponseBean.class, getResponseClass());
        } else {
            type = new TypeToken<ResponseBean<T>>() {
            }.getType();
        }

        // A parse failure is swallowed and leaves response as it was, possibly null, for
        // isDeliverable and deliver.
        try {
            response = gson.fromJson(reader, type);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a minimal ParameterizedType so Gson can receive ResponseBean with a class chosen at
     * runtime; the null owner marks it as a top-level type.
     */
    protected ParameterizedType newParameterizedType(final Class rawType, final Type... typeArguments) {
        return new ParameterizedType() {

            @Override
            public Type getRawType() {
                return rawType;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

        };
    }

    /**
     * Subclasses override this to return their payload class; the default null sends parse down
     * the TypeToken path.
     */
    public Class getResponseClass() {
        return null;
    }
}
