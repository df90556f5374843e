/*
 * Holds the result of one upload API call made from a finished HttpRequest. The constructor reads
 * the status code and body at once and, for a 200 with a body, parses the JSON result, msg and
 * data fields. isSuccess then needs both HTTP 200 and result 1.
 */
package com.yixia.upload.model;

import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One call to the upload API, sent when it is made. The answer is JSON
 * {"result": 1, "msg": "", "data": {...}}; result 1 is success and data is kept for the caller.
 */
public class ApiRequest {

    public final String url;
    public final String method;
    public final long startTime;
    public final Map<String, Object> params;
    public int httpCode;
    public String body;
    public int result;
    public String message;
    public JSONObject data;

    public ApiRequest(HttpRequest request, String url, String method, long startTime) throws JSONException {
        // No parameters are recorded, so params stays null.
        this(request, url, method, startTime, null);
    }

    public ApiRequest(HttpRequest request, String url, String method, long startTime, Map<String, Object> params)
            throws JSONException {
        this.url = url;
        this.method = method;
        this.startTime = startTime;
        this.params = params;
        httpCode = request.code();
        body = request.body();
        // A non-200 or empty body leaves result at 0 and message and data null, so isSuccess is
        // false; a 200 whose body is not JSON makes the constructor throw JSONException.
        if (httpCode == 200 && body != null && body.length() > 0) {
            JSONObject json = new JSONObject(body);
            result = json.optInt("result");
            message = json.optString("msg");
            // optJSONObject gives null when data is missing or is not an object.
            data = json.optJSONObject("data");
        }
    }

    public boolean isSuccess() {
        return httpCode == 200 && result == 1;
    }
}
