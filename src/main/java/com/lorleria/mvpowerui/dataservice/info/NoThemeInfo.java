/*
 * Gives fixed values for the no-theme entry: id 0, a null name and icon url, never locked, never
 * enabled, and always counted as downloaded. No field is kept; each getter returns a constant.
 */
package com.lorleria.mvpowerui.dataservice.info;

/**
 * The "no theme" entry at the head of the theme list. It is the one entry whose isHot() is true,
 * which the theme list and the editor read as "apply no theme".
 */
public class NoThemeInfo extends EffectInfoBase {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isHot() {
        return true;
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getName() {
        // Both the name and the icon url are null, so code that shows this entry must allow for
        // null.
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public boolean isDownloaded() {
        return true;
    }
}
