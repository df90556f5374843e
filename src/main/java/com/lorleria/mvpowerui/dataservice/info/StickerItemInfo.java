/*
 * Wraps a StickerMaterialInfo as a downloadable list item, forwarding id, name and thumbnail URL.
 */
package com.lorleria.mvpowerui.dataservice.info;

public class StickerItemInfo extends DownloadableItemInfo {

    private StickerMaterialInfo sticker;

    public StickerItemInfo(StickerMaterialInfo sticker) {
        this.sticker = sticker;
    }

    @Override
    public String getId() {
        return sticker.getId();
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public String getIconUrl() {
        return sticker.getThumbnailUrl();
    }

    @Override
    public String getName() {
        return sticker.getName();
    }

    @Override
    public int getPercent() {
        // Returns the extend info's type rather than a progress value, or 0 when the sticker or
        // its extend info is null; DownloadableItemInfo.isDownloaded picks its check from this
        // number.
        return sticker != null && sticker.getExtendInfo() != null?
            sticker.getExtendInfo().getType() : 0;
    }

    public StickerMaterialInfo getMaterial(){
        return sticker;
    }
}
