/*
 * An abstract contract for one time effect: four getters plus a setter for the selection flag.
 * That setter makes the selection flag the only value that can change after construction.
 */
package com.lorleria.mvpowerui.dataservice.info;

/**
 * Data of one time effect as the effect list reads it: getIconUrl() is the title shown, getId()
 * the icon uri, and the selection flag marks the applied one.
 */
public abstract class TimeEffectData {
    public abstract String getId();

    public abstract String getName();

    public abstract String getIconUrl();

    public abstract boolean isSelected();

    public abstract void setSelected(boolean selected);
}
