/*
 * Pairs the reply code with the filter list. getData returns the list as received, or null when
 * the reply carried none.
 */
package com.lorleria.mvpowerui.dataservice.net.data;

import java.util.List;

/**
 * Reply of the video service: code 1 = data is new, 202 = unchanged (keep the cached list).
 */
public class ThemeFilterRes {
    private int code;
    private List<VideoFilterItem> data;

    public int getCode() {
        return code;
    }

    public List<VideoFilterItem> getData() {
        return data;
    }
}
