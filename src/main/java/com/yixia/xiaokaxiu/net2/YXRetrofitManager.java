/*
 * Holds one lazily built Retrofit client on the API host, with Gson for bodies and RxJava 2
 * Observables for calls. Callers take the client from getInstance() and create their service
 * interfaces from it. For form posts they pass their fields through warpRequestParameters so that
 * each post carries a fresh "_secdata" value.
 */
package com.yixia.xiaokaxiu.net2;

import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client on the API host (AppConfig.apiBaseUrl). Form posts made through it carry
 * the same "_secdata" field as the BaseDataRequest requests.
 */
public class YXRetrofitManager {

    private static YXRetrofitManager instance;
    private Retrofit retrofit;

    private YXRetrofitManager() {
        // Built once in the private constructor. The "/" is added because Retrofit rejects a base
        // URL that does not end in a slash, and relative paths resolve against it.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.apiBaseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * synchronized, so two threads asking at the same time cannot build two clients.
     */
    public static synchronized YXRetrofitManager getInstance() {
        if (instance == null) {
            instance = new YXRetrofitManager();
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Returns a copy of the params with "_secdata" added; null gives a map with only that field.
     */
    public static Map<String, String> warpRequestParameters(Map<String, String> params) {
        // Copies the map, so the caller's map is never changed; a null map gives a new empty one.
        Map<String, String> map = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        // A new BaseDataRequest per call, so each post gets its own value; put replaces any
        // "_secdata" the caller already had.
        map.put("_secdata", new BaseDataRequest().getSecData());
        return map;
    }
}
