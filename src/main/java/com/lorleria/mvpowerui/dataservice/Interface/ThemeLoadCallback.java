/*
 * Progress listener with the same shape as ThemeCallback: a VideoThemeItem list plus an int code.
 */
package com.lorleria.mvpowerui.dataservice.Interface;

import com.lorleria.mvpowerui.dataservice.net.data.VideoThemeItem;

import java.util.List;

public interface ThemeLoadCallback extends  ProgressCallback{
    void onThemeList(List<VideoThemeItem> list,int code);
}
