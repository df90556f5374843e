/*
 * A single shared holder of one OkHttpClient with 10-second connect, read and write timeouts, a
 * three-thread pool, common headers and a retry count. get and post create request objects for a
 * URL, and cancelTag stops calls that share a tag.
 */
package com.yixia.libs.android.net2;

import android.app.Application;

import com.yixia.libs.android.net2.log.HttpLogger;
import com.yixia.libs.android.net2.model.SXHttpHeaders;
import com.yixia.libs.android.net2.request.GetRequest;
import com.yixia.libs.android.net2.request.PostRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The shared HTTP client: common headers sent with every call, a retry count for failed
 * connections, and cancelling by tag.
 */
public class HttpClient {
    private static final HttpClient instance = new HttpClient();
    private final SXHttpHeaders commonHeaders = new SXHttpHeaders();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    /**
     * Only stored here; it is 0 until setRetryCount is called.
     */
    private int retryCount;

    public static HttpClient getInstance() {
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public HttpClient init(Application application) {
        return this;
    }

    public HttpClient setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public HttpClient setDebug(boolean debug) {
        // A static flag, so this switches logging for every client at once.
        HttpLogger.enabled = debug;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public synchronized void addCommonHeaders(SXHttpHeaders headers) {
        // Merges into one shared set; the lock covers only this call and getCommonHeaders.
        commonHeaders.putAll(headers);
    }

    public synchronized SXHttpHeaders getCommonHeaders() {
        // Returns the shared set itself, not a copy, so changes made through it affect every later
        // call.
        return commonHeaders;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void cancelTag(Object tag) {
        // Running and queued calls are both checked, matching by equals on the request's tag; a
        // null tag cancels nothing.
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
