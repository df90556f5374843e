/*
 * Base for typed API requests driven through the NetworkTask contract. Subclasses supply a module
 * and an action, which are appended to the base URL, and implement parse to fill response. Params
 * and headers build up through addParam and addHeader before the dispatcher posts them. deliver
 * then turns response into one Callback2 call, onSuccess or onError, always followed by
 * onComplete. The shared gson instance uses lenient number and boolean adapters for subclasses
 * that deserialize with it.
 */
package com.yixia.base.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yixia.base.bean.ResponseBean;
import com.yixia.base.json.BooleanAdapter;
import com.yixia.base.json.DoubleAdapter;
import com.yixia.base.json.FloatAdapter;
import com.yixia.base.json.IntegerAdapter;
import com.yixia.base.json.LongAdapter;
import com.yixia.base.network.bean.NameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class BaseApiRequest<T> implements NetworkTask {

    /**
     * One Gson for all request types, with custom adapters for both the primitive and boxed forms
     * of each number and boolean type, so parsing goes through them whichever form a bean field
     * uses.
     */
    protected static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(boolean.class, new BooleanAdapter())
            .registerTypeAdapter(Boolean.class, new BooleanAdapter())
            .registerTypeAdapter(long.class, new LongAdapter())
            .registerTypeAdapter(Long.class, new LongAdapter())
            .registerTypeAdapter(int.class, new IntegerAdapter())
            .registerTypeAdapter(Integer.class, new IntegerAdapter())
            .registerTypeAdapter(float.class, new FloatAdapter())
            .registerTypeAdapter(Float.class, new FloatAdapter())
            .registerTypeAdapter(double.class, new DoubleAdapter())
            .registerTypeAdapter(Double.class, new DoubleAdapter())
            .create();
    /**
     * Set by the subclass's parse. deliver treats null as a failed request.
     */
    protected ResponseBean<T> response;
    private List<NameValuePair> params = new ArrayList<>();
    /**
     * Stays null until the first accepted addHeader call, so getHeaders may return null.
     */
    private Map<String, String> headers;
    private Callback2<T> callback;

    public void setCallback(Callback2<T> callback) {
        this.callback = callback;
    }

    protected abstract String getModule();

    protected abstract String getAction();

    protected String getBaseUrl() {
        return ApiConfig.baseUrl;
    }

    /**
     * Request kinds: encrypted (carries _secdata) and signed requests answer true. Signing itself
     * applies to request classes that carry ApiService.
     */
    public boolean needsEncryption() {
        return false;
    }

    public boolean needsSign() {
        return false;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public boolean isGzipped() {
        return false;
    }

    @Override
    public String getUrl() {
        // Plain concatenation with no separator inserted: a base of X/, module m/ and action a
        // give X/m/a, so the parts must carry their own slashes.
        return String.format(Locale.CHINA, "%s%s%s", getBaseUrl(), getModule(), getAction());
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    @NonNull
    public List<NameValuePair> getParams() {
        return params;
    }

    @Nullable
    @Override
    public String getVersion() {
        return ApiConfig.defaultVersion;
    }

    @Override
    @NonNull
    public String getFunction() {
        return ApiConfig.defaultFunction;
    }

    @Override
    public void deliver() {
        if (callback == null) {
            return;
        }

        // Only result codes 10000 and 1 count as success. Any other code, or no parsed response at
        // all, goes to onError.
        if (response == null || (response.getResult() != 10000 && response.getResult() != 1)) {
            if (response == null) {
                // Substitutes an empty bean carrying a server-busy message, so onError still gets
                // a message when parsing never produced a response.
                response = new ResponseBean<>();
                response.setMsg("对不起，服务器忙");
            }
            callback.onError(response.getResult(), response.getMsg());
        } else {
            callback.onSuccess(response.getData());
        }

        // Runs after either branch, so callers can always rely on one onComplete per delivered
        // request.
        callback.onComplete();
    }

    public void addParam(String key, String value) {
        // A pair with an empty or null key or value is silently dropped rather than sent as an
        // empty field.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            params.add(new NameValuePair(key, value));
        }
    }

    public void addHeader(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (headers == null) {
                headers = new ArrayMap<>();
            }

            headers.put(key, value);
        }
    }

    public interface Callback2<T> {
        void onSuccess(T data);

        void onComplete();

        void onError(int code, String msg);
    }
}
