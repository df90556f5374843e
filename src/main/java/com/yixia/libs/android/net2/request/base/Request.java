/*
 * Runs one call across threads. execute reports onStart on the caller's thread, runs the call and
 * handle on the HttpClient executor, then posts the outcome to the main thread. call builds the
 * OkHttp request from the subclass's newBuilder, the tag and a snapshot of the common headers, and
 * retries until an attempt returns a response. R is the concrete subclass, so tag and params can
 * be chained.
 */
package com.yixia.libs.android.net2.request.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yixia.libs.android.net.ResponseResult;
import com.yixia.libs.android.net2.HttpClient;
import com.yixia.libs.android.net2.handler.ResponseHandler;
import com.yixia.libs.android.net2.log.HttpLogger;
import com.yixia.libs.android.net2.model.HttpResponse;
import com.yixia.libs.android.net2.model.SXHttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One call of the HTTP client: url, tag (for cancelTag) and params. execute runs it on a worker
 * thread with the client's common headers, retrying failed connections up to the retry count.
 */
public abstract class Request<T, R extends Request> {
    /**
     * Created when the class loads and bound to the main looper, so outcomes arrive there
     * whichever thread calls execute.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final String url;
    protected Object tag;
    /**
     * params() replaces this object as a whole; it is not merged with earlier puts.
     */
    protected SXHttpParams params = new SXHttpParams();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        // The unchecked cast holds as long as each subclass names itself as R, as GetRequest and
        // PostRequest do.
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(SXHttpParams params) {
        this.params = params;
        return (R) this;
    }

    /** Builds the OkHttp request of this call. */
    protected abstract okhttp3.Request.Builder newBuilder();

    @SuppressWarnings("unchecked")
    public void execute(final ResponseHandler handler) {
        // Runs on the thread that calls execute, before the work is queued.
        handler.onStart((Request<ResponseResult, ? extends Request>) this);
        HttpClient.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Throwable error = null;
                try {
                    // Any Throwable lands here, whether from building the request, sending it or
                    // handle itself.
                    result = handler.handle(call());
                } catch (Throwable e) {
                    HttpLogger.log("request failed: " + url + " " + e);
                    error = e;
                }
                // A result of another type counts as null. It goes to onError, with a null
                // exception if nothing was thrown.
                final ResponseResult body = result instanceof ResponseResult ? (ResponseResult) result : null;
                if (body != null && body.code == 1 && TextUtils.isEmpty(body.message)) {
                    // a readable reply: its own message ("msg") is the result's message too
                    body.message = body.resultMessage;
                }
                // Copied into a final local so the main-thread Runnable can capture it.
                final Throwable exception = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (body != null) {
                            handler.parseResponse(new HttpResponse<>(body, null));
                        } else {
                            handler.onError(new HttpResponse<ResponseResult>(null, exception));
                        }
                        // Runs after whichever branch was taken, once that callback returns.
                        handler.onFinish();
                    }
                });
            }
        });
    }

    private Response call() throws IOException {
        // The tag is on the request itself, so every retry carries it and a cancel by tag can find
        // the call.
        okhttp3.Request.Builder builder = newBuilder().tag(tag);
        Map<String, String> headers;
        // The copy is taken while holding the client's lock, and the loop below iterates the copy
        // rather than the shared map.
        synchronized (HttpClient.getInstance()) {
            headers = new java.util.LinkedHashMap<>(HttpClient.getInstance().getCommonHeaders());
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                // header() replaces any header of the same name set by newBuilder. Null values are
                // skipped.
                builder.header(header.getKey(), header.getValue());
            }
        }
        okhttp3.Request request = builder.build();
        IOException last = null;
        // A retry count of n gives n + 1 attempts: with 2, attempts 0, 1 and 2 run before the last
        // IOException is rethrown. Only IOException is retried; an HTTP error status returns
        // normally.
        for (int i = 0; i <= HttpClient.getInstance().getRetryCount(); i++) {
            // A new Call is made for each attempt, because an OkHttp Call can be executed only
            // once.
            Call call = HttpClient.getInstance().getOkHttpClient().newCall(request);
            try {
                return call.execute();
            } catch (IOException e) {
                last = e;
                // A cancelled call stops the retries at once.
                if (call.isCanceled()) {
                    break;
                }
            }
        }
        throw last;
    }
}
