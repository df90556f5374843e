/*
 * Wraps a single MainQuickBean that Gson reads from the "zhw_main_quick" key. The field stays null
 * when that key is absent.
 */
package com.yixia.live.bean;

import com.google.gson.annotations.SerializedName;


public class MainQuickAllBean {

    @SerializedName("zhw_main_quick")
    private MainQuickBean zhwMainQuick;

    public MainQuickAllBean() {
    }

    public MainQuickBean getZhwMainQuick() {
        return zhwMainQuick;
    }

    public void setZhwMainQuick(MainQuickBean zhwMainQuick) {
        this.zhwMainQuick = zhwMainQuick;
    }
}
