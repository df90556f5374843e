/*
 * Declares a POST to "costumegroup/list" relative to the base URL, taking a prebuilt string body
 * and returning a CostumeGroupRes.
 */
package com.lorleria.mvpowerui.dataservice.net.api;

import com.lorleria.mvpowerui.dataservice.net.data.CostumeGroupRes;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GetCostumeGroupApi {

    @POST("costumegroup/list")
    Observable<CostumeGroupRes> request(@Body String command);

}
