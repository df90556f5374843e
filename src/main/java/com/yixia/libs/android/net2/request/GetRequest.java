/*
 * Builds a GET by parsing the base url and appending each text parameter as an encoded query pair.
 * File parameters are not sent.
 */
package com.yixia.libs.android.net2.request;

import com.yixia.libs.android.net.ResponseResult;
import com.yixia.libs.android.net2.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * A GET call; the params go into the query.
 */
public class GetRequest extends Request<ResponseResult, GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder newBuilder() {
        // HttpUrl.get throws IllegalArgumentException for a url that isn't http or https. This
        // runs inside the worker's try block, so the error reaches onError.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.urlParams.entrySet()) {
            // Query pairs already in url are kept. A null value adds the name with no value.
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        return new okhttp3.Request.Builder().url(urlBuilder.build()).get();
    }
}
