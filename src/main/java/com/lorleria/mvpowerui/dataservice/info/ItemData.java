/*
 * An abstract contract with five getters and no state; FilterEffectItem fills it by returning its
 * title, icon and mark fields through getIconUrl, getOrder and getCategory.
 */
package com.lorleria.mvpowerui.dataservice.info;

/**
 * Data of one edit filter effect as the effect list reads it: the title shown is getIconUrl(), an
 * empty getId() makes the list load the drawable getOrder(), and getCategory() is the drawable of
 * the selection mark.
 */
public abstract class ItemData {
    public abstract String getId();

    public abstract String getName();

    public abstract String getIconUrl();

    public abstract int getOrder();

    public abstract int getCategory();
}
