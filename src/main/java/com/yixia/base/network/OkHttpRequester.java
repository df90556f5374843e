/*
 * Issues synchronous OkHttp POSTs and hands back the raw ResponseBody, which the caller must
 * close. postForm sends URL-encoded params plus headers. postMultipart sends text parts plus file
 * parts wrapped in ProgressRequestBody, so the UploadListener sees the total size first and then
 * the written chunks. Both share one lazily built static client through execute, which rejects
 * non-2xx responses.
 */
package com.yixia.base.network;

import android.text.TextUtils;

import com.yixia.base.network.bean.NameValuePair;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpRequester {
    /**
     * Shared by every instance. It is built only once, by the first constructor call.
     */
    private static OkHttpClient client;
    /**
     * Values in seconds. They take effect only when this instance is the one that builds the
     * shared client.
     */
    private int connectTimeout = 10;
    private int readTimeout = 10;
    private int writeTimeout = 10;

    public OkHttpRequester() {
        initClient();
    }

    private synchronized void initClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
            builder.readTimeout(readTimeout, TimeUnit.SECONDS);

            client = builder.build();
        }
    }

    public ResponseBody postForm(String url, List<NameValuePair> params, Map<String, String> headers) throws IOException {
        //这里创建表单请求体
        FormBody.Builder b = new FormBody.Builder();

        // Pairs with an empty name or value are skipped, so the form never carries empty fields.
        if (params != null && params.size() > 0) {
            for (NameValuePair pair : params) {
                if (!TextUtils.isEmpty(pair.getName()) && !TextUtils.isEmpty(pair.getValue())) {
                    b.add(pair.getName(), pair.getValue());
                }
            }
        }

        FormBody body = b.build();
        Request.Builder b2 = new Request.Builder();
        b2.url(url);
        b2.post(body);

        // A null or empty map adds no headers, and an entry with an empty value is skipped.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    b2.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        Request request = b2.build();
        return execute(request);
    }

    /**
     * The fields map is keyed by form field name, and each value is a local file path.
     */
    public ResponseBody postMultipart(String url, List<NameValuePair> params, Map<String, String> fields, final UploadListener listener) throws IOException {
        //这里创建表单请求体
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null && params.size() > 0) {
            for (NameValuePair pair : params) {
                // Unlike postForm, only the name is checked here, so empty values are still sent
                // as parts.
                if (!TextUtils.isEmpty(pair.getName())) {
                    b.addFormDataPart(pair.getName(), pair.getValue());
                }
            }
        }

        if (fields != null) {
            long total = 0;
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                File file = new File(entry.getValue());
                // Paths that do not exist are skipped and contribute nothing to the total.
                if (file.exists()) {
                    total += file.length();
                    b.addFormDataPart(entry.getKey(), file.getName(),
                            new ProgressRequestBody(RequestBody.create(MediaType.parse(file.getName()), file), new ProgressRequestBody.ProgressListener() {
                                @Override
                                public void onProgress(long value) {
                                    listener.onProgress(value);
                                }
                            }));
                }
            }
            // Sum of the sizes of existing files, reported before any byte is written. Files of
            // 1000 and 500 bytes give 1500. listener must be non-null whenever fields is non-null.
            listener.onTotalLength(total);
        }

        MultipartBody body = b.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        return execute(request);
    }

    private ResponseBody execute(Request request) throws IOException {
        Response response = client.newCall(request).execute();
        // A non-2xx response closes its body here, because the caller never receives it, then
        // throws with the response description.
        if (!response.isSuccessful()) {
            if (response.body() != null) {
                response.body().close();
            }
            throw new IOException("服务器异常：" + response);
        }
        // On success, ownership of the open body passes to the caller.
        return response.body();
    }
}
