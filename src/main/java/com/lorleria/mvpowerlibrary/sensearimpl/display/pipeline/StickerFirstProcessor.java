/*
 * Runs one camera frame through sticker, face morph, colour filter and costar stages, each stage
 * taking the previous stage's texture id. It returns two ids: index 0 is the fully processed
 * texture. Index 1 stops before the filter unless filtering is enabled, in which case it also
 * includes the filter but never the costar step.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.display.pipeline;

import com.sensetime.sensear.detectResult.SenseArDetectResult;
import com.lorleria.mvpowerlibrary.sensearimpl.display.CameraDisplay;

public class StickerFirstProcessor implements TextureProcessor {

    private CameraDisplay cameraDisplay;

    public StickerFirstProcessor(CameraDisplay cameraDisplay) {
        this.cameraDisplay = cameraDisplay;
    }

    public boolean isFilterEnabled() {

        return cameraDisplay.isApplyFilter();
    }

    @Override
    public int[] process(int oesBuffer, int width, int height, SenseArDetectResult result, boolean needMirror, byte[] readBuffer) {

        int[] ret = new int[]{ oesBuffer, oesBuffer };

        ret[0] = cameraDisplay.processStickerTexture(oesBuffer, width, height, result, needMirror, readBuffer);
        ret[0] = cameraDisplay.processMorphFaceTexture(ret[0], width, height, result);
        // Index 1 is first set to the sticker-and-morph result, before any filter is applied.
        ret[1] = ret[0];

        ret[0] = cameraDisplay.processFilterTexture(ret[0], width, height);
        // When the filter is applied, index 1 is advanced to include it, so both outputs share the
        // filter and differ only by the costar step.
        if(isFilterEnabled()) {
            ret[1] = ret[0];
        }

        ret[0] = cameraDisplay.processCostarTexture(ret[0], width, height);

        return ret;
    }
}
