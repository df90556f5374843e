/*
 * Abstract sticker category with a selectable flag, one of four types, a String id, an icon as
 * resource or URL, and a description.
 */
package com.lorleria.mvpowerui.dataservice.info;

public abstract class StickerCategoryInfoBase{

    public abstract boolean isSelectable();//是否可以被选择
    public enum Type{
        Local,New,Hot,Normal
    }
    public abstract Type getType();
    public abstract String getCategoryId();
    public abstract int getIconRes();
    public abstract String getIconUrl();
    public abstract String getDescription();
}
