/*
 * Reads the block URL reply into public fields that UploadTask passes to the part upload, and
 * keeps the auth value exactly as the caller gave it.
 */
package com.yixia.upload.model;

import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONException;

import java.util.Map;

/**
 * The answer to the block URL call: where one part of the file goes (PUT to baseUrl + path) and
 * the server's id of this upload.
 */
public class BlockUrlRequest extends ApiRequest {

    public String uploadId;
    public String baseUrl;
    public String path;
    public final String auth;

    public BlockUrlRequest(HttpRequest request, String url, String method, long startTime, Map<String, Object> params,
                           String auth) throws JSONException {
        super(request, url, method, startTime, params);
        this.auth = auth;
        // With no data object the three fields stay null; a key missing from data gives "" from
        // optString instead.
        if (data != null) {
            uploadId = data.optString("uploadId");
            baseUrl = data.optString("baseUrl");
            path = data.optString("path");
        }
    }
}
