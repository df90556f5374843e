package com.lorleria.mvpowerui.dataservice.net.api;

import com.lorleria.mvpowerui.dataservice.net.data.VideoThemeRes;

import io.reactivex.m;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GetThemeItemApi {

    /**
     * Same path as GetFilterItemApi, but parsed as VideoThemeRes instead.
     */
    @POST("musictheme/get_theme_filter")
    m<VideoThemeRes> request(@Body String command);

}
