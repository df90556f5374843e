/*
 * Holds the camera id and the wanted preview width and height, set once in the constructor and
 * read through getters; MVEConfigure.Builder supplies one by default.
 */
package com.lorleria.mvpowerlibrary.wrapper;

/**
 * Camera to open and the preview size wished for.
 */
public class MVECameraSetting {
    private int mCameraId;
    private int mExpectPreviewWidth;
    private int mExpectPreviewHeight;

    public MVECameraSetting(int cameraId, int expectPreviewWidth, int expectPreviewHeight) {
        mCameraId = cameraId;
        mExpectPreviewWidth = expectPreviewWidth;
        mExpectPreviewHeight = expectPreviewHeight;
    }

    public int getCameraId() {
        return mCameraId;
    }

    public int getExpectPreviewWidth() {
        return mExpectPreviewWidth;
    }

    public int getExpectPreviewHeight() {
        return mExpectPreviewHeight;
    }
}
