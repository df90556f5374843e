/*
 * Queues one multipart POST of a local file on RequestDispatcher and maps the dispatcher's calls
 * to two abstract hooks. The anonymous UploadRequest keeps state for one upload: the byte total
 * for percentages, a parameter list built on first use, and the parsed reply, which onComplete
 * turns into onFinish. Subclasses implement onFinish and onProgress and call upload once for each
 * file.
 */
package tv.yixia.login.upload;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;
import com.yixia.base.Encrypt;
import com.yixia.base.json.GsonProvider;
import com.yixia.base.network.RequestDispatcher;
import com.yixia.base.network.UploadRequest;
import com.yixia.base.network.bean.NameValuePair;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

/**
 * Uploads a picture to the app's file server (the upload the chat pictures use) and reports the
 * answer: onFinish(true, msg, url) or onFinish(false, message, null) on the main thread, and the
 * percent sent through onProgress.
 */
public abstract class UploadCallback {

    public abstract void onFinish(boolean success, String message, Object data);

    public abstract void onProgress(int percentage);

    public void upload(final String path) {
        RequestDispatcher.getInstance().enqueueUpload(new UploadRequest() {
            private final List<NameValuePair> params = new ArrayList<>();
            // Starts at 1 and is never set below 1, so the percentage division cannot divide by
            // zero.
            private long totalBytes = 1;
            private ResponseBean<Map<String, String>> response;

            @Override
            public void setTotalBytes(long totalBytes) {
                // A reported total of 0 or less becomes 1.
                this.totalBytes = Math.max(1, totalBytes);
            }

            @Override
            public void onProgress(long transferedBytes) {
                // The multiply comes before the divide, in long arithmetic, so whole percents come
                // out right; for example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                UploadCallback.this.onProgress((int) (transferedBytes * 100 / totalBytes));
            }

            @Override
            public String getUrl() {
                return String.format("%s%s", ApiConfig.baseUrl, "/common/api/upload_file");
            }

            @Override
            @NonNull
            public List<NameValuePair> getParams() {
                // Built once and reused, so repeated calls return the same secdata value rather
                // than a new one each time.
                if (params.isEmpty()) {
                    params.add(new NameValuePair("_secdata", new Encrypt().getSecData(true)));
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return null;
            }

            @Override
            public String getVersionName() {
                return "1.0.0";
            }

            @Override
            @NonNull
            public String getVersionCode() {
                return "1000";
            }

            @Override
            public boolean isPost() {
                return true;
            }

            @Override
            public boolean isMultipart() {
                return true;
            }

            @Override
            public boolean isAsync() {
                return true;
            }

            @Override
            public void parseResponse(Reader in) throws Exception {
                response = GsonProvider.getGson().fromJson(in, new TypeToken<ResponseBean<Map<String, String>>>() {
                }.getType());
            }

            @Override
            public void onComplete() {
                // Success needs a parsed reply, its success flag and a data map; the URL is the
                // map's "url" entry and can still be null.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    onFinish(true, response.getMsg(), response.getData().get("url"));
                } else {
                    // With no parsed reply, the message is an empty string rather than null.
                    onFinish(false, response == null ? "" : response.getMsg(), null);
                }
            }

            @Override
            public Map<String, String> getFileParams() {
                Map<String, String> files = new HashMap<>();
                // The file is sent under the form field "file".
                files.put("file", path);
                return files;
            }
        });
    }
}
