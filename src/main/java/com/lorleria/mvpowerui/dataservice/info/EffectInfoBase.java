/*
 * Abstract view of an effect entry: enabled, locked and hot flags, plus id, name, icon URL and
 * download state.
 */
package com.lorleria.mvpowerui.dataservice.info;

public abstract class EffectInfoBase {

    public abstract boolean isEnabled();
    public abstract boolean isLocked();
    public abstract boolean isHot();
    public abstract long getId();
    public abstract String getName();
    public abstract String getIconUrl();
    public abstract boolean isDownloaded();
}
