/*
 * Costar work model, type 3, whose maximum recording duration is the costar video's duration.
 * Audio equality looks only at the video path and duration, while full equality also needs the
 * same scene file and output ratio. copyByReplaceCostar keeps the audio part and swaps the layout,
 * so the copy plays the same audio as its source but is not equal to it unless the layout matches.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.common.StringUtils2;

/**
 * Records beside a costar video: the video plays (with its sound) while the camera records, and
 * the scene file lays out both pictures in an output of ratio X:Y.
 */
public class MVEWorkModelCostar extends MVEWorkModel {
    private int mDurationMS;
    private String mCostarSrcVideoPath;
    private String mCostarScenePath;
    private int mOutputRatioX;
    private int mOutputRatioY;

    public MVEWorkModelCostar(int durationMS, String costarSrcVideoPath, String costarScenePath, int outputRatioX, int outputRatioY) {
        super(3);
        mDurationMS = durationMS;
        mCostarSrcVideoPath = costarSrcVideoPath;
        mCostarScenePath = costarScenePath;
        mOutputRatioX = outputRatioX;
        mOutputRatioY = outputRatioY;
    }

    public int getDurationMS() {
        return mDurationMS;
    }

    public String getCostarSrcVideoPath() {
        return mCostarSrcVideoPath;
    }

    public String getCostarScenePath() {
        return mCostarScenePath;
    }

    public int getOutputRatioX() {
        return mOutputRatioX;
    }

    public int getOutputRatioY() {
        return mOutputRatioY;
    }

    /**
     * True when the other model is a costar over the same video.
     */
    public boolean isSameCostaVideo(MVEWorkModel other) {
        // Other work model types, and null, give false.
        return other instanceof MVEWorkModelCostar
                && StringUtils2.stringEquals(mCostarSrcVideoPath, ((MVEWorkModelCostar) other).mCostarSrcVideoPath);
    }

    /**
     * The same costar video laid out by another scene and ratio.
     */
    public MVEWorkModelCostar copyByReplaceCostar(String costarScenePath, int outputRatioX, int outputRatioY) {
        return new MVEWorkModelCostar(mDurationMS, mCostarSrcVideoPath, costarScenePath, outputRatioX, outputRatioY);
    }

    @Override
    public int getMaxRecordDurationMS() {
        return mDurationMS;
    }

    @Override
    public boolean isSameAudioPlayInfo(MVEWorkModel other) {
        // After this check the cast below cannot fail, because isSameCostaVideo already tested the
        // type.
        if (!isSameCostaVideo(other)) {
            return false;
        }
        return mDurationMS == ((MVEWorkModelCostar) other).mDurationMS;
    }

    @Override
    public boolean equals(Object o) {
        // The cast runs only after instanceof passes, because || stops at the first true test.
        if (!(o instanceof MVEWorkModelCostar) || !isSameAudioPlayInfo((MVEWorkModelCostar) o)) {
            return false;
        }
        MVEWorkModelCostar costar = (MVEWorkModelCostar) o;
        return StringUtils2.stringEquals(mCostarScenePath, costar.mCostarScenePath)
                && mOutputRatioX == costar.mOutputRatioX
                && mOutputRatioY == costar.mOutputRatioY;
    }

    @Override
    public int hashCode() {
        // The parent hash uses type and duration, which equal costar models always share.
        return super.hashCode();
    }

    /**
     * Size of a width x height picture widened or narrowed to ratio X:Y at the same height. A ratio
     * of 0 keeps the size.
     */
    public static MVESize calcPreferredOutputSize(int width, int height, int ratioX, int ratioY) {
        // Width is derived from height, multiplying before the integer division: a height of 1280
        // at 3:4 gives 1280 * 3 / 4 = 960 wide, and at 9:16 gives 720. A zero or negative ratio
        // part keeps width and height unchanged.
        if (ratioX <= 0 || ratioY <= 0) {
            return new MVESize(width, height);
        }
        return new MVESize(height * ratioX / ratioY, height);
    }
}
