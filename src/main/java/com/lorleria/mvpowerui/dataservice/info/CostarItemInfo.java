/*
 * Holds one costar layout as a fixed value: the constructor sets every field, and only getters
 * follow, so a layout taken from a list cannot change while it is in use. The ratio pair is the
 * output's width:height, the scene path names the scene file, and the type is one of the three
 * CostarType values.
 */
package com.lorleria.mvpowerui.dataservice.info;

/**
 * One costar (duet) layout: its scene file and the width:height of the output it makes.
 */
public class CostarItemInfo {
    /**
     * The three layout kinds; the constructor takes one and getType returns it unchanged.
     */
    public enum CostarType {
        HIDE_MV, LEFTBOTTOM_MV, LEFTRIGHT_MV
    }

    private int version;
    private String name;
    private String iconUrl;
    private String scenePath;
    /**
     * ratioWidth:ratioHeight is a proportion, not a pixel size, and is stored as given with no
     * reduction or check.
     */
    private int ratioWidth;
    private int ratioHeight;
    private CostarType type;

    public CostarItemInfo(int version, String name, String iconUrl, String scenePath, int ratioWidth, int ratioHeight,
                          CostarType type) {
        this.version = version;
        this.name = name;
        this.iconUrl = iconUrl;
        this.scenePath = scenePath;
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public CostarType getType() {
        return type;
    }

    /** The scene file, first argument of MVEWorkModelCostar.copyByReplaceCostar. */
    public String getScenePath() {
        return scenePath;
    }

    public int getRatioWidth() {
        return ratioWidth;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }
}
