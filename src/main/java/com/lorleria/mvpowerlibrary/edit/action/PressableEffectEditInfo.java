/*
 * Value object for one held effect: its file, its runtime id, and a time range in milliseconds
 * given as a start and a length. EditProject scans these runtime ids for the largest.
 */
package com.lorleria.mvpowerlibrary.edit.action;

import com.lorleria.mvpowerlibrary.wrapper.edit.MVEFilterEffectEditInfo;

/**
 * A press-and-hold effect kept in a project: which effect, where it starts and how long it lasts.
 */
public class PressableEffectEditInfo implements MVEFilterEffectEditInfo {
    private String mEffectFilePath;
    private int mRuntimeEffectId;
    private int mStartTimeMS;
    private int mDurationMS;

    /**
     * Values are stored as given; the effect ends at startTimeMS + durationMS.
     */
    public PressableEffectEditInfo(String effectFilePath, int runtimeEffectId, int startTimeMS, int durationMS) {
        mEffectFilePath = effectFilePath;
        mRuntimeEffectId = runtimeEffectId;
        mStartTimeMS = startTimeMS;
        mDurationMS = durationMS;
    }

    public String getEffectFilePath() {
        return mEffectFilePath;
    }

    public int getRuntimeEffectId() {
        return mRuntimeEffectId;
    }

    public int getStartTimeMS() {
        return mStartTimeMS;
    }

    public int getDurationMS() {
        return mDurationMS;
    }
}
