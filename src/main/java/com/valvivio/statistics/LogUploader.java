/*
 * Shared OkHttp client for statistics uploads, with 15-second connect, write and read timeouts.
 * The config envelope is posted as plain JSON and the reply body is returned as a string. Log
 * payloads are UTF-8 encoded, gzip-compressed and posted with a Content-Encoding: gzip header,
 * either synchronously, returning the reply, or asynchronously through enqueue. Synchronous calls
 * block and throw IOException on network failure; LogReportService calls them from its worker
 * thread.
 */
package com.valvivio.statistics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valvivio.statistics.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

class LogUploader {

    private static volatile LogUploader instance;
    @NonNull private OkHttpClient client;
    private static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType textType = MediaType.parse("text/plain");

    private LogUploader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);
        client = builder.build();
    }

    static LogUploader getInstance() {
        if (instance == null) {
            synchronized (LogUploader.class) {
                instance = new LogUploader();
            }
        }
        return instance;
    }

    String uploadConfig(@NonNull String configJson, @NonNull String url) throws IOException {
        LogUtil.log("\n-------------report config sync---------------\n");
        // The config envelope goes out uncompressed, unlike the log payloads.
        RequestBody requestBody = RequestBody.create(jsonType, configJson);
        Request request = buildRequest(requestBody, url);
        Response response = client.newCall(request).execute();
        return readResponse(response);
    }

    String uploadJsonString(@NonNull String jsonString, @NonNull String url) throws IOException {
        LogUtil.log("\n-------------report json string sync---------------\n");
        return uploadJsonBytes(jsonString.getBytes("UTF-8"), url);
    }

    String uploadJsonBytes(@NonNull byte[] bytes, @NonNull String url) throws IOException {
        LogUtil.log("\n-------------report json bytes sync---------------\n");
        // The body is the gzip of the bytes; the JSON media type describes the content after the
        // server inflates it, which the Content-Encoding header tells it to do.
        RequestBody requestBody = RequestBody.create(jsonType, gzip(bytes));
        Request request = buildGzipRequest(requestBody, url);
        Response response = client.newCall(request).execute();
        return readResponse(response);
    }

    void uploadJsonStringAsync(@NonNull String jsonString, @NonNull String url) throws IOException {
        LogUtil.log("\n-------------report json string async---------------\n");
        uploadJsonBytesAsync(jsonString.getBytes("UTF-8"), url);
    }

    /**
     * Fire and forget: the callbacks report nothing, so the caller never learns whether the upload
     * failed or what the server replied.
     */
    void uploadJsonBytesAsync(@NonNull byte[] bytes, @NonNull String url) throws IOException {
        LogUtil.log("\n-------------report json bytes async---------------\n");
        RequestBody requestBody = RequestBody.create(jsonType, gzip(bytes));
        Request request = buildGzipRequest(requestBody, url);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Closing the response returns the connection to OkHttp's pool; the body is never
                // read.
                response.close();
            }
        });
    }

    private Request buildRequest(@NonNull RequestBody requestBody, @NonNull String url) {
        return new Request.Builder().url(url).post(requestBody).build();
    }

    private Request buildGzipRequest(@NonNull RequestBody requestBody, @NonNull String url) {
        LogUtil.log(url);
        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .header("Content-Encoding", "gzip")
                .build();
    }

    @Nullable
    private String readResponse(@Nullable Response response) throws IOException {
        String result = "";
        if (response != null) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                result = new String(responseBody.bytes());
            }
        }
        return result;
    }

    // Gzip压缩
    private static byte[] gzip(@NonNull byte[] data) throws IOException {
        byte[] b;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // toByteArray is called only after close, because close writes the gzip trailer; reading
        // earlier would give a truncated stream.
        GZIPOutputStream gzip = new GZIPOutputStream(bos);
        gzip.write(data);
        gzip.flush();
        gzip.close();
        b = bos.toByteArray();
        return b;
    }

}
