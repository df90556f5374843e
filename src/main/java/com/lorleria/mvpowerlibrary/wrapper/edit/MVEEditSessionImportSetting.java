/*
 * Immutable holder of an output ratio and a display margin for import sessions.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

/**
 * Output ratio of an imported video and the margin kept around its picture on screen.
 */
public class MVEEditSessionImportSetting {
    private int mOutputRatioX;
    private int mOutputRatioY;
    private int mDisplayMargin;

    public MVEEditSessionImportSetting(int outputRatioX, int outputRatioY, int displayMargin) {
        mOutputRatioX = outputRatioX;
        mOutputRatioY = outputRatioY;
        mDisplayMargin = displayMargin;
    }

    public boolean isValidOutputRatio() {
        // Both parts must be positive: 9:16 is valid, while 0:16 or -1:1 is not. The constructor
        // accepts any ratio, so callers test it here.
        return mOutputRatioX > 0 && mOutputRatioY > 0;
    }

    public int getOutputRatioX() {
        return mOutputRatioX;
    }

    public int getOutputRatioY() {
        return mOutputRatioY;
    }

    public int getDisplayMargin() {
        return mDisplayMargin;
    }
}
