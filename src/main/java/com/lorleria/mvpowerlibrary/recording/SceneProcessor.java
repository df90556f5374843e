/*
 * Scene lifecycle through createScene and destroyScene, plus per-frame texture processing that
 * returns the output texture and its size.
 */
package com.lorleria.mvpowerlibrary.recording;

public interface SceneProcessor {
    void createScene();
    void destroyScene();
    TextureInfo processFrame(int texture, int inputWidth, int inputHeight);
    interface TextureInfo {
        int getWidth();
        int getHeight();
        int getOutputTexture();
    }
}
