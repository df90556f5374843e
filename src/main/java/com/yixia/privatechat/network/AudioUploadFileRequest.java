/*
 * Uploads one voice file without BaseHttp. start runs the whole call on a new thread: it builds a
 * multipart form with the security data, the type "audio" and the file, posts it with the shared
 * client, and reads the url from the reply. It then posts to the main looper, where a success
 * first reports progress 100 and then calls onFinish. No intermediate progress is ever reported.
 */
package com.yixia.privatechat.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.SecurityUtil;

/**
 * Uploads a recorded voice message (multipart, file part "file"); the answer's data.url is the file's
 * address. onFinish runs on the main thread.
 */
public abstract class AudioUploadFileRequest {

    /**
     * One client is shared by all uploads, so they reuse its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public abstract void onFinish(boolean success, String message, String recoderURL);

    public abstract void sendProgressChanged(int progress);

    /**
     * Built from baseUrl, not from host and basePath as the BaseHttp requests are.
     */
    public String getRequestUrl() {
        return String.format("%s%s", ApiConfig.baseUrl, "/common/api/upload_file");
    }

    public void start(final String filePath) {
        // Each call gets its own new thread, keeping network work off the caller's thread.
        new Thread() {
            @Override
            public void run() {
                String url = null;
                String message = null;
                try {
                    // The file is not checked here; a missing file fails while the body is written
                    // during execute and ends up as an IOException message.
                    File file = new File(filePath);
                    RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("_secdata", SecurityUtil.getSecData())
                            .addFormDataPart("type", "audio")
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("audio/amr"), file))
                            .build();
                    Request request = new Request.Builder().url(getRequestUrl()).post(body).build();
                    // Try-with-resources closes the response, which releases its connection even
                    // when parsing throws.
                    try (Response response = CLIENT.newCall(request).execute()) {
                        Type type = new TypeToken<ResponseBean<Map<String, String>>>() {
                        }.getType();
                        ResponseBean<Map<String, String>> bean = new Gson().fromJson(response.body().string(), type);
                        // Success needs result 1 and a data map. If the map lacks "url", url stays
                        // null and the call counts as failed with a null message.
                        if (bean != null && bean.getResult() == 1 && bean.getData() != null) {
                            url = bean.getData().get("url");
                        } else if (bean != null) {
                            message = bean.getMsg();
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    message = e.getMessage();
                }
                final String recoderUrl = url;
                final String failure = message;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (recoderUrl != null) {
                            sendProgressChanged(100);
                        }
                        // Success depends only on the url; message is null on success and may also
                        // be null on failure.
                        onFinish(recoderUrl != null, failure, recoderUrl);
                    }
                });
            }
        }.start();
    }
}
