/*
 * Sends theme and filter requests to the configured host through one Retrofit instance. It uses
 * Gson conversion and RxJava2 Observables. Each request object is first signed and encoded by
 * buildSignedParam, then posted as a string body. Every returned Observable subscribes on the io
 * scheduler and delivers results on the Android main thread.
 */
package com.lorleria.mvpowerui.dataservice.net;

import android.util.Base64;

import com.google.gson.Gson;
import com.lorleria.mvpowerlibrary.common.GsonUtil;
import com.lorleria.mvpowerui.dataservice.info.AppInfo;
import com.lorleria.mvpowerui.dataservice.net.api.GetFilterItemApi;
import com.lorleria.mvpowerui.dataservice.net.api.GetThemeApi;
import com.lorleria.mvpowerui.dataservice.net.api.GetThemeItemApi;
import com.lorleria.mvpowerui.dataservice.net.data.CommonParam;
import com.lorleria.mvpowerui.dataservice.net.data.ThemeFilterRes;
import com.lorleria.mvpowerui.dataservice.net.data.ThemeInfoBaseParam;
import com.lorleria.mvpowerui.dataservice.net.data.ThemeParam;
import com.lorleria.mvpowerui.dataservice.net.data.VideoThemeRes;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.io.UnsupportedEncodingException;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit;
    private static RetrofitClient instance;
    private static final Gson gson = GsonUtil.getGson();

    /**
     * A single transformer is shared by all request methods. It moves the network call to the io
     * scheduler and observation to the main thread.
     */
    private final ObservableTransformer schedulerTransformer = new ObservableTransformer() {
        @Override
        public ObservableSource apply(Observable upstream) {
            return upstream
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
    };

    private RetrofitClient() {
        // Interface paths without a leading slash are appended after "powerv_service/", so
        // "musictheme/reclist" resolves under that prefix.
        retrofit = new Retrofit.Builder()
                .baseUrl(com.valvivio.framework.ApiConfig.host + "/gcw/powerv_service/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The constructor also assigns the static retrofit field, so getInstance must run before any
     * request method is used.
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public Observable<VideoThemeRes> requestTheme(ThemeParam param) {
        // retrofit.create builds a new service proxy on every call; the request does not start
        // until the Observable is subscribed.
        return retrofit.create(GetThemeApi.class).request(buildSignedParam(param)).compose(getSchedulers());
    }

    public Observable<VideoThemeRes> requestThemeItems(ThemeInfoBaseParam param) {
        return retrofit.create(GetThemeItemApi.class).request(buildSignedParam(param)).compose(getSchedulers());
    }

    public Observable<ThemeFilterRes> requestThemeFilter(ThemeInfoBaseParam param) {
        return retrofit.create(GetFilterItemApi.class).request(buildSignedParam(param)).compose(getSchedulers());
    }

    /**
     * The raw shared transformer is returned under whatever type the caller needs, so one object
     * serves all response types.
     */
    private <T> ObservableTransformer<T, T> getSchedulers() {
        return schedulerTransformer;
    }

    private String buildSignedParam(CommonParam param) {
        String json = gson.toJson(param);
        String signedStr = null;
        try {
            // The signature is the MD5 of the UTF-8 bytes of the JSON as it stood before sign was
            // set, with the app secret appended. If the secret is null, the literal text "null" is
            // appended instead.
            signedStr = Md5Util.md5Hex((json + AppInfo.getInstance().getAppSecret()).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        param.setSign(signedStr);
        // The object is serialised a second time so that the sign field is included in the payload
        // that gets encoded.
        json = gson.toJson(param);
        return encodeBase64(json);
    }

    public static String encodeBase64(String value) {
        // Null or empty input returns null instead of an empty encoding.
        if (value == null || value.length() <= 0) {
            return null;
        }
        byte[] src = value.getBytes();
        // Base64.DEFAULT wraps lines at 76 characters, so newlines are removed to keep the body on
        // one line.
        return Base64.encodeToString(src, Base64.DEFAULT).replace("\n", "");
    }
}
