/*
 * Retrofit endpoint that POSTs a JSON string body to costumesync/countnew and emits the parsed
 * NewStickerRes through an RxJava Observable.
 */
package com.lorleria.mvpowerui.dataservice.Interface;

import com.lorleria.mvpowerui.dataservice.net.data.NewStickerRes;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CountNewApi {
    @POST("costumesync/countnew")
    Observable<NewStickerRes> request(@Body String jsonRequest);
}
