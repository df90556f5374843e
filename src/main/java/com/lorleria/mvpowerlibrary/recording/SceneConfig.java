/*
 * Holds a scene file path, the requested output size, and the GL view whose thread receives queued
 * scene work; there are no setters. fromCostar builds a config from a costar work model, using its
 * output ratio values as width and height. It returns null for a null model.
 */
package com.lorleria.mvpowerlibrary.recording;

import android.opengl.GLSurfaceView;

import com.lorleria.mvpowerlibrary.common.RatioConfig;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;

public class SceneConfig {
    private String scenePath;
    /**
     * The only constructor overwrites these 9:16 defaults, so they never take effect.
     */
    private int outputWidth = RatioConfig.ratio9To16.getWidth();
    private int outputHeight = RatioConfig.ratio9To16.getHeight();
    private GLSurfaceView glView;

    public SceneConfig(String scenePath, int outputWidth, int outputHeight, GLSurfaceView glView) {
        this.scenePath = scenePath;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.glView = glView;
    }

    public String getScenePath() {
        return scenePath;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public GLSurfaceView getGlView() {
        return glView;
    }

    public static SceneConfig fromCostar(MVEWorkModelCostar costar, GLSurfaceView glView) {
        // A null result given to MultiSpeedMusicPlayer selects plain audio playback with no scene.
        return costar == null
                ? null
                : new SceneConfig(
                        costar.getCostarScenePath(),
                        costar.getOutputRatioX(),
                        costar.getOutputRatioY(),
                        glView
                );
    }
}
