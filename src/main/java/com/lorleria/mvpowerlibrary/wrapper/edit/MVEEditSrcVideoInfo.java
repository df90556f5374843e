/*
 * Immutable description of one source video: its path, its length in milliseconds, its frame size,
 * and a flag for videos imported from outside the recorder. The frame size is stored as the
 * reference passed in.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVESize;

/**
 * A source video of a project: its file, length, frame size and whether it was imported from
 * outside the recorder.
 */
public class MVEEditSrcVideoInfo {
    private String mVideoPath;
    private int mDurationMS;
    private MVESize mFrameSize;
    private boolean mExternalVideo;

    public MVEEditSrcVideoInfo(String videoPath, int durationMS, MVESize frameSize, boolean externalVideo) {
        mVideoPath = videoPath;
        mDurationMS = durationMS;
        mFrameSize = frameSize;
        mExternalVideo = externalVideo;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public int getDurationMS() {
        return mDurationMS;
    }

    public MVESize getFrameSize() {
        return mFrameSize;
    }

    public boolean isExternalVideo() {
        return mExternalVideo;
    }
}
