/*
 * An immutable value object that tells the save session which frame to store as the cover, how
 * wide to make it and where to write it; EditSession.save builds one only when it is given a cover
 * path.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

/**
 * Cover picture saved with a video: the frame at a time, scaled down to a width, into a file.
 */
public class MVEThumbSaveSetting {
    /**
     * The time of the cover frame in milliseconds. EditActivity passes its coverTimeMS, which
     * stays 0, the first frame, until a cover is confirmed.
     */
    private int mThumbTimeMS;
    /**
     * EditSession.save fills this with the video's output width, so the cover is as wide as the
     * saved video.
     */
    private int mOutputThumbWidth;
    private String mDstFilePath;

    public MVEThumbSaveSetting(int thumbTimeMS, int outputThumbWidth, String dstFilePath) {
        mThumbTimeMS = thumbTimeMS;
        mOutputThumbWidth = outputThumbWidth;
        mDstFilePath = dstFilePath;
    }

    public int getThumbTimeMS() {
        return mThumbTimeMS;
    }

    public int getOutputThumbWidth() {
        return mOutputThumbWidth;
    }

    public String getDstFilePath() {
        return mDstFilePath;
    }
}
