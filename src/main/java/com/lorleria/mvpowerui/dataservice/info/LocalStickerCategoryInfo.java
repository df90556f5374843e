/*
 * Represents the local sticker category: a fixed id of "0" and the Local type, always selectable.
 * Its drawable icon is chosen by the selected flag given at construction, and it has no icon URL
 * or description.
 */
package com.lorleria.mvpowerui.dataservice.info;

import com.lorleria.mvpowerui.R;

public class LocalStickerCategoryInfo extends StickerCategoryInfoBase{

    private static final String LOCAL_CATEGORY_ID = "0";

    private boolean selected;

    public LocalStickerCategoryInfo(boolean selected) {
        this.selected = selected;
    }

    @Override
    public Type getType() {
        return Type.Local;
    }

    public static boolean isLocalId(String id){
        // The constant is on the left of the comparison, so a null id gives false rather than
        // throwing.
        return getLocalId().equals(id);
    }

    public static String getLocalId(){
        return LOCAL_CATEGORY_ID;
    }
    @Override
    public String getCategoryId() {
        return LOCAL_CATEGORY_ID;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getIconRes() {
        return selected ? R.drawable.sticker_my_btn_highlight : R.drawable.sticker_my_btn_normal;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
