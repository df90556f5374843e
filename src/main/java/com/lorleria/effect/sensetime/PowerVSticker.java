/*
 * Describes a sticker by name and path under another engine type string, so
 * FaceBeautyEngine.isStickerBelongTo rejects it and setSticker clears the sticker; it reports face
 * morph but no face-snp.
 */
package com.lorleria.effect.sensetime;

import com.lorleria.mvpowerlibrary.wrapper.MVESticker;

public class PowerVSticker implements MVESticker {
    private String name;
    private String path;

    public PowerVSticker(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getSupportEngineType() {
        return "PowerVEngineType";
    }

    @Override
    public boolean isStickerFaceMorph() {
        return true;
    }

    @Override
    public boolean idStickerFaceSnp() {
        return false;
    }
}
