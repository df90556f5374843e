/*
 * Describes one recorded segment by its file paths, its start on the recording timeline and its
 * length in milliseconds. The recording info sums these lengths, uses start plus length of the
 * last segment as the next start, and collects the paths through putFilePathsToList.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.common.StringUtils2;

import java.util.List;

/**
 * One recorded segment: its video file, an optional extra file (e.g. its audio), where it starts on
 * the recording timeline and how long it is.
 */
public class MVERecordVideoSegment {
    private String mVideoPath;
    /**
     * Has no getter; it reaches callers only through putFilePathsToList.
     */
    private String mAudioPath;
    private int mStartTimeMS;
    private int mDurationMS;
    private MVESize mFrameSize;

    public MVERecordVideoSegment(String videoPath, String audioPath, int startTimeMS, int durationMS, MVESize frameSize) {
        mVideoPath = videoPath;
        mAudioPath = audioPath;
        mStartTimeMS = startTimeMS;
        mDurationMS = durationMS;
        mFrameSize = frameSize;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public int getStartTimeMS() {
        return mStartTimeMS;
    }

    public int getDurationMS() {
        return mDurationMS;
    }

    public MVESize getFrameSize() {
        return mFrameSize;
    }

    /**
     * Adds the files of this segment to the list.
     */
    public void putFilePathsToList(List<String> paths) {
        // Appends to the caller's list without clearing it, video before audio, skipping null or
        // empty paths.
        if (!StringUtils2.isNullOrEmpty(mVideoPath)) {
            paths.add(mVideoPath);
        }
        if (!StringUtils2.isNullOrEmpty(mAudioPath)) {
            paths.add(mAudioPath);
        }
    }
}
