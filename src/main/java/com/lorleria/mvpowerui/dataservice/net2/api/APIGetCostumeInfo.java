/*
 * Declares a form-encoded POST that sends each map entry as a form field. Because its path starts
 * with a slash, Retrofit resolves it from the host root rather than from the base URL's path.
 */
package com.lorleria.mvpowerui.dataservice.net2.api;

import com.lorleria.mvpowerui.dataservice.net2.data.CostumeInfoResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIGetCostumeInfo {

    @FormUrlEncoded
    @POST("/xiaokaxiu/costume/get")
    Observable<CostumeInfoResult> request(@FieldMap Map<String, String> params);
}
