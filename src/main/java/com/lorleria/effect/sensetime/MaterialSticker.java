/*
 * Wraps a SenseAR material as a sticker whose engine type string matches
 * FaceBeautyEngine.isStickerBelongTo, so setSticker hands its material to the render; it reports
 * no face morph and no face-snp.
 */
package com.lorleria.effect.sensetime;

import com.sensetime.sensear.SenseArMaterial;
import com.lorleria.mvpowerlibrary.wrapper.MVESticker;

public class MaterialSticker implements MVESticker {
    private SenseArMaterial material;

    public MaterialSticker(SenseArMaterial material) {
        this.material = material;
    }

    public SenseArMaterial getMaterial() {
        return material;
    }

    @Override
    public String getSupportEngineType() {
        return "SenseAREngineType";
    }

    @Override
    public boolean isStickerFaceMorph() {
        return false;
    }

    @Override
    public boolean idStickerFaceSnp() {
        return false;
    }
}
