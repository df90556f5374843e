/*
 * Holds the status, body and ETag of one part PUT, along with the URL, method and start time it
 * was built with.
 */
package com.yixia.upload.model;

import java.util.Map;

/**
 * What the server answered to one PUT of file bytes.
 */
public class PartUploadResponse {

    public final String url;
    public final String method;
    public final long startTime;
    /**
     * UploadTask treats any status other than 200 as a failed part.
     */
    public int httpCode;
    public String httpBody;
    public String etag;
    private Map<String, String> requestParams;

    public PartUploadResponse(String url, String method, long startTime) {
        this.url = url;
        this.method = method;
        this.startTime = startTime;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }
}
