/*
 * Pairs an effect scene file path with a runtime id; both are set only by the constructor, as
 * nothing here changes them.
 */
package com.lorleria.mvpowerlibrary.edit.action;

import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPressableEffect;

/**
 * A press-and-hold effect: its scene file and the id the player knows it by.
 */
public class EditPressableEffect implements MVEPressableEffect {
    private String effectFilePath;
    private int runtimeEffectId;

    public EditPressableEffect(String effectFilePath, int runtimeEffectId) {
        this.effectFilePath = effectFilePath;
        this.runtimeEffectId = runtimeEffectId;
    }

    public String getEffectFilePath() {
        return effectFilePath;
    }

    public int getRuntimeEffectId() {
        return runtimeEffectId;
    }
}
