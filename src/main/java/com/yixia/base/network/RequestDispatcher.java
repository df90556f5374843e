/*
 * Singleton that runs NetworkTasks and UploadTasks. Ordinary requests share a 3-thread pool,
 * serial ones share a single thread, and uploads have their own 2-thread pool. Each path posts
 * through one HttpTransport and converts the reply bytes into a Reader for the task's parse
 * (deliverBytes). Asynchronous paths then call deliver on the Android main thread, while
 * executeSync stays on the caller's thread. For annotated tasks, signRequest adds signing params
 * and headers when SessionManager reports a valid session.
 */
package com.yixia.base.network;

import com.yixia.base.Encrypt;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.bean.HttpEncryptionBean;
import com.yixia.base.json.GsonProvider;
import com.yixia.base.report.EventReporter;
import com.yixia.base.network.bean.NameValuePair;
import com.yixia.base.util.GzipUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestDispatcher {
    private static RequestDispatcher instance;
    private ExecutorService networkPool;
    private ExecutorService uploadPool;
    private ExecutorService serialExecutor;
    private HttpTransport transport;

    private RequestDispatcher() {
        // Pool sizes cap concurrency: at most three ordinary requests and two uploads run at once.
        networkPool = Executors.newFixedThreadPool(3);
        uploadPool = Executors.newFixedThreadPool(2);
        serialExecutor = Executors.newSingleThreadExecutor();
        transport = new HttpTransport();
    }

    public static synchronized RequestDispatcher getInstance() {
        if (instance == null) {
            instance = new RequestDispatcher();
        }
        return instance;
    }

    public void enqueue(NetworkTask task) {
        dispatch(networkPool, task);
    }

    /**
     * One thread, so tasks queued here run one at a time in submission order.
     */
    public void enqueueSerial(NetworkTask task) {
        dispatch(serialExecutor, task);
    }

    /**
     * Prepare, signing, post and parse run on the given executor. Afterwards deliver runs on the
     * main thread when isDeliverable says so, or when an earlier step threw, so failures surface
     * through the task's own error path.
     */
    public void dispatch(ExecutorService executorService, final NetworkTask task) {
        Observable.just(task)
                .subscribeOn(Schedulers.from(executorService))
                .map(new Function<NetworkTask, Boolean>() {
                    @Override
                    public Boolean apply(NetworkTask task) throws Exception {
                        try {
                            task.prepare();
                            signRequest(task);
                            // Read only after signRequest has parsed the reply, so a task can base
                            // its answer on the parsed result.
                            return task.isDeliverable();
                        } catch (Throwable e) {
                            EventReporter.error("request error:", task.getUrl());
                            e.printStackTrace();
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean deliverable) throws Exception {
                        try {
                            // Catching here keeps an exception from deliver out of RxJava's
                            // default error handling, since this subscribe has no error consumer.
                            if (deliverable) {
                                task.deliver();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Everything, including the network call and deliver, runs on the calling thread, so this must
     * not run on Android's main thread. Unlike dispatch, a failure skips deliver.
     */
    public void executeSync(NetworkTask task) {
        try {
            task.prepare();
            signRequest(task);

            if (task.isDeliverable()) {
                task.deliver();
            }
        } catch (Throwable e) {
            EventReporter.error("request error:", task.getUrl());
            e.printStackTrace();
        }
    }

    public void enqueueUpload(final UploadTask task) {
        // A new listener per upload. It turns the chunk increments into a running total: chunks of
        // 8192, 8192 and 4000 bytes report 8192, 16384 and 20384. These calls come from the upload
        // thread, not the main thread.
        final UploadListener listener = new UploadListener() {
            private long total;

            @Override
            public void onTotalLength(long value) {
                task.onTotalLength(value);
            }

            @Override
            public void onProgress(long value) {
                total += value;
                task.onProgress(total);
            }
        };
        Observable.just(task)
                .subscribeOn(Schedulers.from(uploadPool))
                .map(new Function<UploadTask, UploadTask>() {
                    @Override
                    public UploadTask apply(UploadTask task) throws Exception {
                        try {
                            byte[] raw = transport.upload(task.getUrl(), task.getParams(), task.getFiles(), listener);
                            // A null reply still reaches parse as the fallback error JSON.
                            deliverBytes(task, raw);
                        } catch (Exception e) {
                            EventReporter.error("request error:", task.getUrl());
                            e.printStackTrace();
                        }
                        // The task is returned even after a failure, so deliver still runs on the
                        // main thread.
                        return task;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UploadTask>() {
                    @Override
                    public void accept(UploadTask task) throws Exception {
                        task.deliver();
                    }
                });
    }

    /**
     * Only tasks whose class carries ApiService are signed, and only while the session is valid.
     * Otherwise the post goes out with no headers. Headers set on the task are only serialized
     * into the signing input, never sent directly.
     */
    private void signRequest(final NetworkTask task) throws Exception {
        // Stays null unless signing fully succeeds. In that case the post carries no headers at
        // all.
        Map<String, String> headers = null;
        ApiService annotation = task.getClass().getAnnotation(ApiService.class);
        if (annotation != null && SessionManager.getInstance().isSessionValid()) {
            // Copies the params into name/value rows, the pair form the signing call takes.
            String[][] params = new String[task.getParams().size()][2];
            for (int i = 0; i < params.length; i++) {
                params[i][0] = task.getParams().get(i).getName();
                params[i][1] = task.getParams().get(i).getValue();
            }

            // The task's headers enter the signature as one JSON string, or null when the task has
            // none.
            String header = task.getHeaders() == null ? null : GsonProvider.getGson().toJson(task.getHeaders());
            String deviceString = DeviceBean.getInstance().toString();
            HttpEncryptionBean bean = new Encrypt().getInfo(annotation.service(), annotation.method(),
                    task.getVersion(), task.getFunction(), deviceString, header, params);
            // Code 1 means signing worked. _p and _s are appended to the task's own param list, so
            // a second signRequest call on the same task would add them again.
            if (bean != null && bean.getCode() == 1) {
                task.getParams().add(new NameValuePair("_p", bean.getP()));
                task.getParams().add(new NameValuePair("_s", bean.getS()));

                headers = new HashMap<>();
                // Single-letter header keys carry service, method, version, function, trace,
                // session and signature, in that order.
                headers.put("s", annotation.service());
                headers.put("m", annotation.method());
                headers.put("v", task.getVersion());
                headers.put("f", task.getFunction());
                headers.put("t", bean.getTrace());
                headers.put("i", bean.getSession());
                headers.put("k", bean.getSignature());
            }
        }

        byte[] raw = transport.post(task.getUrl(), task.getParams(), headers);

        deliverBytes(task, raw);
    }

    private void deliverBytes(NetworkTask task, byte[] raw) throws Exception {
        byte[] bytes;
        // A null reply becomes fixed JSON with result 0, which BaseApiRequest.deliver routes to
        // onError with the network-error message.
        if (raw == null) {
            bytes = "{\"result\":0,\"msg\":\"网络异常，请检查网络\"}".getBytes();
        } else {
            // Only real replies are decompressed. The fallback JSON is plain, and a gzipped task
            // still parses it as is.
            if (task.isGzipped()) {
                bytes = GzipUtil.decompress(raw);
            } else {
                bytes = raw;
            }
        }
        // Both getBytes and this reader use the platform default charset, so the fallback text
        // converts consistently.
        Reader reader = new InputStreamReader(new ByteArrayInputStream(bytes));
        task.parse(reader);
        // Closed only when parse returns normally.
        reader.close();
    }
}
