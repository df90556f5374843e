/*
 * Blocking download helper: download() builds a GET or a form POST to the subclass's URL and
 * streams the body into the file while feeding the listener. It deletes the file whenever the copy
 * did not complete.
 */
package tv.garvoza.base.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads getRequestUrl() into a file on the calling thread (GET, or a form POST when params are
 * given), reporting the size, the progress and the end to the listener. A failed download leaves
 * no partial file.
 */
public abstract class FileDownloadRequest {
    /**
     * One static client is shared by every request, so all downloads reuse its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public abstract String getRequestUrl();

    public void download(Map<String, String> params, File file, DownloadListener listener) {
        Request.Builder builder = new Request.Builder().url(getRequestUrl());
        // A non-null map, even an empty one, turns the request into a POST; entries with null
        // values are dropped from the form.
        if (params != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            builder.post(form.build());
        }
        boolean success = false;
        // execute() blocks the calling thread, so on Android this must run off the main thread;
        // the response is closed when the block exits.
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                // contentLength() is -1 when the server sends no length, so listeners must allow
                // for an unknown total.
                listener.onTotalSize(body.contentLength());
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        listener.onProgressChanged(done);
                    }
                }
                // Set only after both streams close, so an error while closing also counts as
                // failure and deletes the file.
                success = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!success) {
            file.delete();
        }
        listener.onFinish(success);
    }
}
