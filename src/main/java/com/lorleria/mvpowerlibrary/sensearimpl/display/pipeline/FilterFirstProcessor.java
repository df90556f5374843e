/*
 * Runs one camera frame through the display's effect stages in a fixed order: colour filter, then
 * sticker, then face morph, and last the costar composition. Each stage takes the texture id
 * returned by the previous one. The result holds two ids: index 0 is the fully processed texture,
 * and index 1 is the texture just before the costar step.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.display.pipeline;

import com.sensetime.sensear.detectResult.SenseArDetectResult;
import com.lorleria.mvpowerlibrary.sensearimpl.display.CameraDisplay;

public class FilterFirstProcessor implements TextureProcessor {

    private CameraDisplay cameraDisplay;

    public FilterFirstProcessor(CameraDisplay cameraDisplay) {
        this.cameraDisplay = cameraDisplay;
    }

    @Override
    public int[] process(int oesBuffer, int width, int height, SenseArDetectResult result, boolean needMirror, byte[] readBuffer) {
        int[] ret = new int[]{ oesBuffer, oesBuffer };

        ret[0] = cameraDisplay.processFilterTexture(ret[0], width, height);

        ret[0] = cameraDisplay.processStickerTexture(ret[0], width, height, result, needMirror, readBuffer);
        ret[0] = cameraDisplay.processMorphFaceTexture(ret[0], width, height, result);
        // This is a snapshot taken before costar composition, so index 1 carries the filter,
        // sticker and morph without the costar scene.
        ret[1] = ret[0];

        ret[0] = cameraDisplay.processCostarTexture(ret[0], width, height);

        return ret;
    }
}
