/*
 * Progress listener that also receives a VideoFilterItem list paired with an int code.
 */
package com.lorleria.mvpowerui.dataservice.Interface;

import com.lorleria.mvpowerui.dataservice.net.data.VideoFilterItem;

import java.util.List;

public interface FilterCallback extends ProgressCallback {
    void onFilterList(List<VideoFilterItem> list, int code);
}
