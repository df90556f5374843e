/*
 * Sends network error reports to a reporting server over OkHttp, gated by a startup handshake.
 * init builds a reporter with a base URL and device info. Its constructor posts the member id and
 * device fields to /api/can_send.osp on a single-thread executor, and only a successful answer
 * sets canSend. reportError then posts the failing URL, parameters, server response and message to
 * /api/network_error.osp on that same executor, but only while the static enabled flag, canSend
 * and a base URL all hold. getInstance without init gives an inert reporter that has no URL.
 */
package com.valvivio.framework.report;

import android.text.TextUtils;

import com.valvivio.framework.account.UserSession;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 上报
 */


public class NetReporter {
    /**
     * 是否启用网络状态上报
     */
    public static boolean enabled = true;

    /**
     * Null only in the inert instance; the constructor skips all setup without it and reportError
     * checks it before sending.
     */
    private String baseUrl;
    /**
     * Built only when a URL is given: 10 seconds to connect, 5 seconds each to write and read.
     */
    private OkHttpClient client;
    private DeviceInfo deviceInfo;
    /**
     * One worker thread runs the handshake and every report, so they never overlap and run in the
     * order they were queued.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set on the executor thread after a successful handshake and read by reportError on the
     * caller's thread; reports made before that are dropped, not queued.
     */
    private boolean canSend = false;

    private static NetReporter instance;

    private NetReporter(String url, DeviceInfo deviceInfo) {
        if (url != null) {
            baseUrl = url;

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(5, TimeUnit.SECONDS);
            builder.readTimeout(5, TimeUnit.SECONDS);
            client = builder.build();

            this.deviceInfo = deviceInfo;
            FormBody.Builder formBuilder = new FormBody.Builder();
            // The member id is read at construction, so the handshake carries whichever member is
            // cached at that moment, for example 0 before login.
            formBuilder.add("member", String.valueOf(UserSession.getMember().getId()));
            if (this.deviceInfo != null) {
                formBuilder.add("brand", this.deviceInfo.getBrand());
                formBuilder.add("model", this.deviceInfo.getModel());
                formBuilder.add("d_version", this.deviceInfo.getVersion());
                formBuilder.add("app_version", this.deviceInfo.getAppVersion());
                // Only imei is skipped when empty; the other device fields are added as they are.
                if (!TextUtils.isEmpty(this.deviceInfo.getImei())) {
                    formBuilder.add("imei", this.deviceInfo.getImei());
                }
            }

            // The map step does the blocking network call on the executor; the empty subscriber
            // exists only to start the chain, and the returned string is unused.
            Observable.just(formBuilder)
                    .subscribeOn(Schedulers.from(executor))
                    .map(new Function<FormBody.Builder, String>() {
                        @Override
                        public String apply(FormBody.Builder builder) throws Exception {
                            FormBody formBody = builder.build();

                            Request.Builder rbuilder = new Request.Builder();
                            rbuilder.url(baseUrl + "/api/can_send.osp");
                            rbuilder.post(formBody);
                            Request request = rbuilder.build();

                            Response response = null;
                            try {
                                response = client.newCall(request).execute();
                                // Only a 2xx reply enables sending; a failed call or an exception
                                // leaves canSend false for the lifetime of this instance.
                                if (response.isSuccessful()) {
                                    canSend = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Closing in finally releases the connection whether the call
                                // succeeded or failed.
                                if (response != null) {
                                    response.close();
                                }
                            }

                            return "";
                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // Do nothing
                        }
                    });
        }
    }

    /**
     * Device fields copied into the handshake form and into every error report.
     */
    public final static class DeviceInfo {
        private String brand;
        private String model;
        private String version;
        private String appVersion;
        private String imei;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getImei() {
            return imei;
        }
    }

    /**
     * Returns the existing instance or creates an inert one with no URL, on which reportError does
     * nothing; a later init replaces it.
     */
    public synchronized static NetReporter getInstance() {
        if (instance == null) {
            instance = new NetReporter(null, null);
        }
        return instance;
    }

    /**
     * Replaces the instance while it lacks a URL or device info; once both are set, later calls
     * return the existing reporter and ignore their arguments. Example: getInstance() and then
     * init(url, info) build a new reporter and start its handshake, while a second init(otherUrl,
     * info) returns the first one unchanged.
     */
    public synchronized static NetReporter init(String baseUrl, DeviceInfo deviceInfo) {
        if (instance == null
                || instance.baseUrl == null
                || instance.deviceInfo == null) {
            instance = new NetReporter(baseUrl, deviceInfo);
        }
        return instance;
    }

    /**
     * Drops the report silently unless reporting is enabled, the handshake has succeeded and a URL
     * exists; exceptions raised while queuing are printed, not thrown.
     */
    public void reportError(String url, String params, String serverResponse, String error) {
        if (enabled && canSend && baseUrl != null) {
            try {
                sendErrorReport(url, params, serverResponse, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the form on the caller's thread and posts it from the executor. A null url, params or
     * response becomes an empty string, and msg is left out when the error is null or empty.
     * Unlike the handshake, this form carries no member id and no imei.
     */
    private void sendErrorReport(String url, String params, String serverResponse, String error) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (deviceInfo != null) {
            formBuilder.add("brand", deviceInfo.getBrand());
            formBuilder.add("model", deviceInfo.getModel());
            formBuilder.add("d_version", deviceInfo.getVersion());
            formBuilder.add("app_version", deviceInfo.getAppVersion());
        }
        formBuilder.add("url", url == null ? "" : url);
        formBuilder.add("params", params == null ? "" : params);
        formBuilder.add("response", serverResponse == null ? "" : serverResponse);
        if (!TextUtils.isEmpty(error)) {
            formBuilder.add("msg", error);
        }

        Observable.just(formBuilder)
                .subscribeOn(Schedulers.from(executor))
                .map(new Function<FormBody.Builder, String>() {
                    @Override
                    public String apply(FormBody.Builder builder) throws Exception {
                        FormBody formBody = builder.build();

                        Request.Builder rbuilder = new Request.Builder();
                        rbuilder.url(baseUrl + "/api/network_error.osp");
                        rbuilder.post(formBody);
                        Request request = rbuilder.build();

                        Response response = null;
                        try {
                            response = client.newCall(request).execute();
                            if (response.isSuccessful()) {
                                // Do nothing
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (response != null) {
                                response.close();
                            }
                        }

                        return "";
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Do nothing
                    }
                });
    }
}
