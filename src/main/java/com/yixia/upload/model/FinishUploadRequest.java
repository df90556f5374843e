/*
 * Adds nothing to ApiRequest; UploadTask reads only isSuccess from it, and a false result makes
 * the task fail with code -105.
 */
package com.yixia.upload.model;

import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONException;

import java.util.Map;

/**
 * The answer to the finish call that closes an upload.
 */
public class FinishUploadRequest extends ApiRequest {

    public FinishUploadRequest(HttpRequest request, String url, String method, long startTime,
                               Map<String, Object> params) throws JSONException {
        super(request, url, method, startTime, params);
    }
}
