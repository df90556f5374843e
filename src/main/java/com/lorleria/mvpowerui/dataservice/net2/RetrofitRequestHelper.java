/*
 * Issues costume and filter info requests through the Retrofit instance held by YXRetrofitManager.
 * Each static method passes the caller's map through warpRequestParameters, then posts the result
 * as form fields. The reply is returned as an Observable composed with RxSchedulers.io_main.
 */
package com.lorleria.mvpowerui.dataservice.net2;

import com.lorleria.mvpowerui.dataservice.net2.api.APIGetCostumeInfo;
import com.lorleria.mvpowerui.dataservice.net2.api.APIGetFilterInfo;
import com.lorleria.mvpowerui.dataservice.net2.data.CostumeInfoResult;
import com.lorleria.mvpowerui.dataservice.net2.data.FilterInfoResult;
import com.yixia.xiaokaxiu.net2.RxSchedulers;
import com.yixia.xiaokaxiu.net2.YXRetrofitManager;

import io.reactivex.Observable;

import java.util.Map;

public class RetrofitRequestHelper {

    /**
     * A new service proxy is created on each call, and nothing is sent until the returned
     * Observable is subscribed.
     */
    public static Observable<CostumeInfoResult> requestCostumeInfo(Map<String, String> params) {
        return YXRetrofitManager.getInstance().getRetrofit().create(APIGetCostumeInfo.class)
                .request(YXRetrofitManager.warpRequestParameters(params))
                .compose(RxSchedulers.io_main());
    }

    public static Observable<FilterInfoResult> requestFilterInfo(Map<String, String> params) {
        return YXRetrofitManager.getInstance().getRetrofit().create(APIGetFilterInfo.class)
                .request(YXRetrofitManager.warpRequestParameters(params))
                .compose(RxSchedulers.io_main());
    }
}
