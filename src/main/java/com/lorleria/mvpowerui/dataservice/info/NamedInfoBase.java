/*
 * Abstract entry offering only a name, an icon URL and a String id.
 */
package com.lorleria.mvpowerui.dataservice.info;

public abstract class NamedInfoBase {
    public abstract String getName();
    public abstract String getIconUrl();
    public abstract String getId();
}
