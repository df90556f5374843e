/*
 * Stands for the default "no sticker" choice: id "-1", a built-in drawable and no icon URL, always
 * counted as downloaded, with a fixed name and percent 0.
 */
package com.lorleria.mvpowerui.dataservice.info;

import com.lorleria.mvpowerui.R;

public class NoStickerInfo extends ItemInfoBase{

    @Override
    public String getId() {
        return "-1";
    }

    @Override
    public boolean isDefault() {
        return true;
    }

    @Override
    public int getIconRes() {
        return R.drawable.sticker_not_icon;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public boolean isDownloaded() {
        return true;
    }

    @Override
    public String getName() {
        return "无";
    }

    @Override
    public int getPercent() {
        return 0;
    }
}
