/*
 * Declares the single step that turns an OkHttp response into a request's result object.
 */
package com.yixia.libs.android.net2.converter;

import okhttp3.Response;

/**
 * Turns an HTTP response into the result object of a request.
 */
public interface ResponseConverter {
    Object convert(Response response) throws Throwable;
}
