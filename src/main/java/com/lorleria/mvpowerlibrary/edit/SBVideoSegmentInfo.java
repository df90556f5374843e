/*
 * Holds a source video and a checked time range inside it, stored as a start and a length.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSrcVideoInfo;

/**
 * The part of a source video from startTimeMS up to endTimeMS that a storyboard plays.
 */
public class SBVideoSegmentInfo {
    private MVEEditSrcVideoInfo mSrcVideoInfo;
    private int mStartTimeMS;
    private int mDurationMS;

    public SBVideoSegmentInfo(MVEEditSrcVideoInfo srcVideoInfo, int startTimeMS, int endTimeMS) throws MVEException {
        // Rejects a missing source, a negative start, and an empty or reversed range; 1000 to 4000
        // is kept as start 1000 with duration 3000.
        if (srcVideoInfo == null || startTimeMS < 0 || endTimeMS <= startTimeMS) {
            throw new MVEException("invalid video segment!");
        }
        mSrcVideoInfo = srcVideoInfo;
        mStartTimeMS = startTimeMS;
        mDurationMS = endTimeMS - startTimeMS;
    }

    public MVEEditSrcVideoInfo getSrcVideoInfo() {
        return mSrcVideoInfo;
    }

    public int getStartTimeMS() {
        return mStartTimeMS;
    }

    public int getDurationMS() {
        return mDurationMS;
    }
}
