/*
 * Abstract list item with a String id, a default flag, an icon as resource or URL, a name, a
 * download state and a percent.
 */
package com.lorleria.mvpowerui.dataservice.info;

public abstract class ItemInfoBase {

    public abstract String getId();

    public abstract boolean isDefault();

    public abstract int getIconRes();

    public abstract String getIconUrl();

    public abstract boolean isDownloaded();

    public abstract String getName();

    public abstract int getPercent();
}
