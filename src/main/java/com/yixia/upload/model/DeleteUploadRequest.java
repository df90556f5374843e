/*
 * Adds nothing to ApiRequest; it only types the reply that UploadTask.checkUpload returns, or null
 * when that call failed.
 */
package com.yixia.upload.model;

import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONException;

import java.util.Map;

/**
 * The answer to the delete call that drops an unfinished upload on the server.
 */
public class DeleteUploadRequest extends ApiRequest {

    /**
     * Passes every argument to ApiRequest unchanged.
     */
    public DeleteUploadRequest(HttpRequest request, String url, String method, long startTime,
                               Map<String, Object> params) throws JSONException {
        super(request, url, method, startTime, params);
    }
}
