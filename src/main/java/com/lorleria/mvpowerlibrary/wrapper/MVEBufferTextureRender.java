/*
 * Beauty render contract used by CameraDisplay: its GL resources pause and resume with the
 * surface, and doRender draws a camera buffer into the given textures.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.sensetime.sensear.detectResult.SenseArDetectResult;

/**
 * Renders camera buffers into a texture with the beauty engine.
 */
public interface MVEBufferTextureRender {
    void imageRotate(byte[] srcImageBytes, byte[] destImageBytes, int width, int height, int orientation);

    int doRender(int width, int height, byte[] imageData, int format, int rotate, boolean isFrontCamera, int[] textureOut, SenseArDetectResult detectResult);

    void onResumeGLResource();

    void onPauseGLResource();

    void release();
}
