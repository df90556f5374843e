/*
 * Declares a POST to "musictheme/reclist", sending the signed string body and mapping the reply to
 * VideoThemeRes.
 */
package com.lorleria.mvpowerui.dataservice.net.api;

import com.lorleria.mvpowerui.dataservice.net.data.VideoThemeRes;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GetThemeApi {

    @POST("musictheme/reclist")
    Observable<VideoThemeRes> request(@Body String command);

}
