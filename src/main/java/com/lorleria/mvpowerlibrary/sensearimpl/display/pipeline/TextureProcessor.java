/*
 * Contract for a stage chain that turns one camera texture into an int array of output texture
 * ids.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.display.pipeline;

import com.sensetime.sensear.detectResult.SenseArDetectResult;

public interface TextureProcessor {
    int[] process(int oesBuffer, int width, int height, SenseArDetectResult result, boolean needMirror, byte[] readBuffer);
}
