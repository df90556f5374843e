/*
 * Adapts one bundled filter effect to the ItemData shape by storing six constructor values and
 * handing them out through ItemData's getters. The mapping does not follow the names: getIconUrl
 * returns the title, getOrder the icon drawable and getCategory the mark drawable, while
 * getScenePath is the one accessor of its own.
 */
package com.lorleria.mvpowerui.dataservice.info;

/**
 * A bundled filter effect a1..a12 (EditInfoHolder): key, title, icon uri ("" = use the icon
 * drawable), scene file, selection-mark drawable and icon drawable.
 */
public class FilterEffectItem extends ItemData {
    private String name;
    private String title;
    private String id;
    private String scenePath;
    private int markRes;
    private int iconRes;

    public FilterEffectItem(String name, String title, String id, String scenePath, int markRes, int iconRes) {
        this.name = name;
        this.title = title;
        this.id = id;
        this.scenePath = scenePath;
        this.markRes = markRes;
        this.iconRes = iconRes;
    }

    @Override
    public String getId() {
        return id;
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
    public int getOrder() {
        return iconRes;
    }

    @Override
    public int getCategory() {
        return markRes;
    }

    public String getScenePath() {
        return scenePath;
    }
}
