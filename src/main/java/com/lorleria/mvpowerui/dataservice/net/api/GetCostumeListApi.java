/*
 * Declares a POST to "costume/list" relative to the base URL, sending a string body and mapping
 * the reply to CostumelistRes.
 */
package com.lorleria.mvpowerui.dataservice.net.api;

import com.lorleria.mvpowerui.dataservice.net.data.CostumelistRes;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GetCostumeListApi {

    @POST("costume/list")
    Observable<CostumelistRes> request(@Body String command);

}
