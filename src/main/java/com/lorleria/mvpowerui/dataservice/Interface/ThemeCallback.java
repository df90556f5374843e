/*
 * Progress listener that also receives a VideoThemeItem list paired with an int code.
 */
package com.lorleria.mvpowerui.dataservice.Interface;

import com.lorleria.mvpowerui.dataservice.net.data.VideoThemeItem;

import java.util.List;

public interface ThemeCallback extends  ProgressCallback{
    void onThemeList(List<VideoThemeItem> list,int code);
}
