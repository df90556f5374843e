/*
 * Holds the encoder's bit rate, frame rate and I-frame interval, all fixed at construction.
 */
package com.lorleria.mvpowerlibrary.wrapper;

/**
 * Video encoder settings. The bit rate is in kbit/s (the recorder multiplies it by 1024).
 */
public class MVEEnCodeInfo {
    /**
     * Example: MVERecordSetting's default of 4000 becomes 4,096,000 bit/s.
     */
    private int mBitRate;
    private int mFPS;
    private int mIFrameInterval;

    public MVEEnCodeInfo(int bitRate, int fps, int iFrameInterval) {
        mBitRate = bitRate;
        mFPS = fps;
        mIFrameInterval = iFrameInterval;
    }

    public int getBitRate() {
        return mBitRate;
    }

    public int getFPS() {
        return mFPS;
    }

    public int getIFrameInterval() {
        return mIFrameInterval;
    }
}
