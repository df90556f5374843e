/*
 * Stores a time effect's four constructor values and serves them through TimeEffectData, with
 * getId returning the icon uri and getIconUrl the title. The selection flag starts with the value
 * given to the constructor and is the only field that setSelected changes afterwards.
 */
package com.lorleria.mvpowerui.dataservice.info;

/**
 * A time effect b1..b3 (EditInfoHolder): key, title, icon uri and whether it starts selected.
 */
public class TimeEffectItem extends TimeEffectData {
    private String name;
    private String title;
    private String iconUri;
    private boolean selected;

    public TimeEffectItem(String name, String title, String iconUri, boolean selected) {
        this.name = name;
        this.title = title;
        this.iconUri = iconUri;
        this.selected = selected;
    }

    @Override
    public String getId() {
        return iconUri;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIconUrl() {
        return title;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
