/*
 * Abstract filter entry giving id, name, icon URL, download state and a percent value, plus a
 * default flag.
 */
package com.lorleria.mvpowerui.dataservice.info;

public abstract class FilterInfoBase{

    public abstract boolean isDefault();//是否为默认特效，如“无特效”
    public abstract long getId();
    public abstract String getName();
    public abstract String getIconUrl();
    public abstract boolean isDownloaded();
    public abstract int getPercent();
}
