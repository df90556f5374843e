/*
 * An immutable value object that carries the output frame size, the encoding parameters and an
 * optional watermark into the engine's save session; EditSession.save also reads the output width
 * from it to size the cover picture.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEEnCodeInfo;

/**
 * Size, encoding and watermark of a saved video.
 */
public class MVESaveSetting {
    private int mOutputWidth;
    private int mOutputHeight;
    private MVEEnCodeInfo mEnCodeInfo;
    /**
     * EditActivity always passes null here, so its saves carry no watermark.
     */
    private MVEWaterMarkInfo mWaterMarkInfo;

    public MVESaveSetting(int outputWidth, int outputHeight, MVEEnCodeInfo enCodeInfo, MVEWaterMarkInfo waterMarkInfo) {
        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;
        mEnCodeInfo = enCodeInfo;
        mWaterMarkInfo = waterMarkInfo;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }

    public MVEEnCodeInfo getEnCodeInfo() {
        return mEnCodeInfo;
    }

    public MVEWaterMarkInfo getWaterMarkInfo() {
        return mWaterMarkInfo;
    }
}
