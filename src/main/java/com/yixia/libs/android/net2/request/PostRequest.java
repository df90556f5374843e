/*
 * Builds a POST to url from the params. It sends a URL-encoded form when there are no file fields,
 * otherwise a multipart form with the text fields first and each file as a binary part.
 */
package com.yixia.libs.android.net2.request;

import com.yixia.libs.android.net.ResponseResult;
import com.yixia.libs.android.net2.request.base.Request;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A POST call: a form, or multipart when there are files.
 */
public class PostRequest extends Request<ResponseResult, PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder newBuilder() {
        RequestBody body;
        // The choice depends only on fileParams. Files without any text fields still give
        // multipart, and no params at all give an empty form body.
        if (params.fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.urlParams.entrySet()) {
                // Null values are dropped, because a form field needs a value.
                if (param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.urlParams.entrySet()) {
                if (param.getValue() != null) {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
            }
            for (Map.Entry<String, File> file : params.fileParams.entrySet()) {
                // Each part is named by its key and uses the file's own name as filename. OkHttp
                // reads the file when the body is written, during the call on the worker thread.
                multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
            }
            body = multipart.build();
        }
        // The url string is parsed by the builder here. An invalid url throws inside the worker's
        // try block and so ends in onError.
        return new okhttp3.Request.Builder().url(url).post(body);
    }
}
