/*
 * Declares a form-encoded POST built from the given map. Its leading-slash path resolves from the
 * host root instead of the base URL's path, and the reply maps to FilterInfoResult.
 */
package com.lorleria.mvpowerui.dataservice.net2.api;

import com.lorleria.mvpowerui.dataservice.net2.data.FilterInfoResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIGetFilterInfo {

    @FormUrlEncoded
    @POST("/xiaokaxiu/filter/get")
    Observable<FilterInfoResult> request(@FieldMap Map<String, String> params);
}
