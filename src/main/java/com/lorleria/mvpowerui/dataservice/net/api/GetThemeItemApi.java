/*
 * Declares a POST to "musictheme/get_theme_filter", the same path GetFilterItemApi uses, but maps
 * the reply to VideoThemeRes.
 */
package com.lorleria.mvpowerui.dataservice.net.api;

import com.lorleria.mvpowerui.dataservice.net.data.VideoThemeRes;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GetThemeItemApi {

    @POST("musictheme/get_theme_filter")
    Observable<VideoThemeRes> request(@Body String command);

}
