/*
 * Supplies the engine hook: each createEngine call builds a new FaceBeautyEngine and passes
 * through whether an external render will be supplied.
 */
package com.lorleria.effect.sensetime;

import com.lorleria.mvpowerlibrary.wrapper.MVEFaceBeautyEngine;
import com.lorleria.mvpowerlibrary.wrapper.MVEFaceBeautyEngineFactory;

public class BeautyEngineFactory implements MVEFaceBeautyEngineFactory {
    @Override
    public MVEFaceBeautyEngine createEngine(boolean useExternalRender) {
        return new FaceBeautyEngine(useExternalRender);
    }
}
