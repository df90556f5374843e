/*
 * Holds the size and folder for recorded video, plus fixed recording defaults, and hands out
 * unique file names in that folder. Each getNext...Path call joins the folder with a prefix, the
 * current time in milliseconds, a counter value and an extension.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.common.MediaUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Output size and folder of recorded segments. Each getNext...Path call names a new file in the
 * folder, so segments, thumbnails and merged videos never overwrite each other.
 */
public class MVERecordSetting {
    public enum CaptureThumbMode {
        FirstFrame,
        None
    }

    /**
     * Static and atomic, so every instance and thread shares one counter, and two names made in
     * the same millisecond still differ.
     */
    private static final AtomicInteger sFileCounter = new AtomicInteger(0);

    private int mOutputWidth;
    private int mOutputHeight;
    private String mRecordFolderPath;
    /**
     * These defaults have no setters in this class: a 1000 ms minimum segment, merging on,
     * first-frame thumbnails, and 4000 kbit/s at 30 fps with interval 1.
     */
    private int mMinRecordSegmentDurationMS = 1000;
    private boolean mAutoMergeVideoSegments = true;
    private CaptureThumbMode mCaptureThumbMode = CaptureThumbMode.FirstFrame;
    private MVEEnCodeInfo mEnCodeInfo = new MVEEnCodeInfo(4000, 30, 1);

    public MVERecordSetting(int outputWidth, int outputHeight, String recordFolderPath) {
        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;
        mRecordFolderPath = recordFolderPath;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }

    public MVESize getOutputSize() {
        return new MVESize(mOutputWidth, mOutputHeight);
    }

    public String getRecordFolderPath() {
        return mRecordFolderPath;
    }

    public String getNextRecordVideoPath() {
        return nextPath("record", ".mp4");
    }

    public String getNextRecordVideoThumbPath() {
        return nextPath("thumb", ".jpg");
    }

    public String getNextMergeVideoPath() {
        return nextPath("merge", ".mp4");
    }

    public int getMinRecordSegmentDurationMS() {
        return mMinRecordSegmentDurationMS;
    }

    public boolean isAutoMergeVideoSegments() {
        return mAutoMergeVideoSegments;
    }

    public CaptureThumbMode getCaptureThumbMode() {
        return mCaptureThumbMode;
    }

    public MVEEnCodeInfo getEnCodeInfo() {
        return mEnCodeInfo;
    }

    private String nextPath(String prefix, String extension) {
        // Example: the third name made with prefix record is record_<millis>_3.mp4, whichever
        // instance asked for it.
        return MediaUtils.joinPath(mRecordFolderPath,
                prefix + "_" + System.currentTimeMillis() + "_" + sFileCounter.incrementAndGet() + extension);
    }
}
