/*
 * Holds the callbacks that a Request drives for one call. Subclasses must implement handle to
 * convert the response. The other hooks do nothing unless overridden.
 */
package com.yixia.libs.android.net2.handler;

import com.yixia.libs.android.net.ResponseResult;
import com.yixia.libs.android.net2.model.HttpResponse;
import com.yixia.libs.android.net2.request.base.Request;

import okhttp3.Response;

/**
 * Steps of one call: onStart on the main thread, handle on the worker thread, then parseResponse
 * or onError and finally onFinish on the main thread.
 */
public abstract class ResponseHandler {

    /** Converts the HTTP response into the result; null counts as an error. */
    public abstract Object handle(Response response) throws Throwable;

    public void onStart(Request<ResponseResult, ? extends Request> request) {
    }

    /**
     * Receives only a non-null ResponseResult. A result of any other type, or null, goes to
     * onError instead.
     */
    public void parseResponse(HttpResponse<ResponseResult> response) {
    }

    /**
     * Its body is null. The exception is null when handle returned normally but gave no
     * ResponseResult.
     */
    public void onError(HttpResponse<ResponseResult> response) {
    }

    public void onFinish() {
    }
}
