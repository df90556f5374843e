/*
 * Holds the immutable result and error of one call, handed to the ResponseHandler callbacks.
 */
package com.yixia.libs.android.net2.model;

/**
 * The outcome of one call: the converted body (null on error) and the error, if any.
 */
public class HttpResponse<T> {
    private final T body;
    private final Throwable exception;

    /**
     * Request sets exactly one side: a body for parseResponse, or an exception (possibly null) for
     * onError.
     */
    public HttpResponse(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }
}
