/*
 * Each call sends one POST on a shared cached thread pool through one shared OkHttpClient, then
 * moves to the main looper to report. onRequestResult runs on the worker thread and must set
 * responseBean, which deliver reads later on the main thread. Transport errors, non-2xx replies
 * and a responseBean left null all reach onFinish as failures with the base_network_error text.
 */
package tv.garvoza.base.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.valvivio.framework.ApiConfig;
import com.yixia.base.bean.event.SystemEventBean;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.SecurityUtil;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.live.R;

/**
 * Base of the tv.garvoza API requests. startRequest posts the parameters as a form to
 * getRequestUrl() off the main thread; the subclass parses the answer in onRequestResult into
 * responseBean, and onFinish then runs on the main thread with success (result 1), the message
 * and the data. Result 4003 (a lapsed login) then posts the logout event, as BaseResponse does.
 */
public abstract class BaseRequest<T> {
    /**
     * Shared by every request, so connections and threads are reused across requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected Gson gson = new Gson();
    protected ResponseBean<T> responseBean;

    public abstract String getPath();

    public String getRequestUrl() {
        return ApiConfig.SCHEME + ApiConfig.HOST + getPath();
    }

    public abstract void onRequestResult(String result);

    /**
     * Runs on the main thread when the request ends; does nothing unless overridden.
     */
    public void onFinish(boolean success, String msg, T data) {
    }

    public void startRequest(final Map<String, String> params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null when the HTTP exchange and parsing worked. deliver uses a non-null
                // value as the failure message.
                String error = null;
                try {
                    String body = post(params);
                    onRequestResult(body);
                } catch (IOException e) {
                    error = ResUtil.getString(R.string.base_network_error);
                }
                // Copied into a final local so the inner Runnable can capture it.
                final String failure = error;
                // Posted to the main looper so that onFinish can touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(failure);
                    }
                });
            }
        });
    }

    private String post(Map<String, String> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Added before the caller's parameters. A caller entry with the same key is sent as a
        // second field, not a replacement.
        form.add("_secdata", SecurityUtil.getSecData());
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are left out rather than sent.
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(getRequestUrl()).post(form.build()).build();
        // try-with-resources closes the response and its body on every path, including the throw
        // below.
        try (Response response = CLIENT.newCall(request).execute()) {
            // A non-2xx status or a missing body becomes an IOException, so it takes the same
            // network-error path as a failed connection.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    private void deliver(String failure) {
        // A null responseBean with no failure means onRequestResult parsed nothing, and that is
        // reported as a network error.
        if (failure != null || responseBean == null) {
            onFinish(false, failure != null ? failure : ResUtil.getString(R.string.base_network_error), null);
            return;
        }
        onFinish(responseBean.getResult() == 1, responseBean.getMsg(), responseBean.getData());
        // Runs after onFinish, so the caller's callback sees the 4003 failure before the logout
        // event is posted.
        if (responseBean.getResult() == 4003) {
            EventBus.getDefault().post(new SystemEventBean(SystemEventBean.Action.LOGOUT));
        }
    }
}
