/*
 * Declares a POST to "musictheme/get_theme_filter", sending the signed string body and mapping the
 * reply to ThemeFilterRes.
 */
package com.lorleria.mvpowerui.dataservice.net.api;

import com.lorleria.mvpowerui.dataservice.net.data.ThemeFilterRes;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GetFilterItemApi {

    @POST("musictheme/get_theme_filter")
    Observable<ThemeFilterRes> request(@Body String command);

}
