/*
 * Progress listener with the same shape as FilterCallback: a VideoFilterItem list plus an int
 * code.
 */
package com.lorleria.mvpowerui.dataservice.Interface;

import com.lorleria.mvpowerui.dataservice.net.data.VideoFilterItem;

import java.util.List;

public interface FilterLoadCallback extends ProgressCallback {
    void onFilterList(List<VideoFilterItem> list, int code);
}
