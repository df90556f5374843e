/*
 * Music work model, type 2, whose maximum recording duration is the length of the music cut. Audio
 * equality compares the music path and the cut range, so lyric data never affects equals.
 * getMusicLyricInfoAfterCut maps lyric lines onto a timeline that starts at the cut.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.common.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Records silently while a cut of a music file plays; the cut length is the maximum duration.
 */
public class MVEWorkModelMusic extends MVEWorkModel {
    private String mMusicPath;
    private int mCutStartTimeMS;
    private int mCutDurationMS;
    private MVEMusicLyricInfo mMusicLyricInfo;

    public MVEWorkModelMusic(String musicPath, int cutStartTimeMS, int cutDurationMS, MVEMusicLyricInfo musicLyricInfo) {
        super(2);
        mMusicPath = musicPath;
        mCutStartTimeMS = cutStartTimeMS;
        mCutDurationMS = cutDurationMS;
        mMusicLyricInfo = musicLyricInfo;
    }

    public String getMusicPath() {
        return mMusicPath;
    }

    public int getCutStartTimeMS() {
        return mCutStartTimeMS;
    }

    public int getCutDurationMS() {
        return mCutDurationMS;
    }

    /**
     * The lyric lines inside the cut, with times counted from the cut start; null without lyrics.
     */
    public MVEMusicLyricInfo getMusicLyricInfoAfterCut() {
        if (mMusicLyricInfo == null) {
            return null;
        }
        // The cut end is exclusive. With a cut from 10000 lasting 15000, the end is 25000: a line
        // at 9000 is dropped, one at 12000 becomes 2000, and one at 25000 is dropped.
        int end = mCutStartTimeMS + mCutDurationMS;
        List<Integer> times = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        // Lines keep their order; start times and texts are read at the same index, so both arrays
        // need at least getCount() entries.
        for (int i = 0; i < mMusicLyricInfo.getCount(); i++) {
            int time = mMusicLyricInfo.getStartTimesMS()[i];
            if (time >= mCutStartTimeMS && time < end) {
                times.add(time - mCutStartTimeMS);
                texts.add(mMusicLyricInfo.getLyricTexts()[i]);
            }
        }
        int[] startTimes = new int[times.size()];
        for (int i = 0; i < startTimes.length; i++) {
            startTimes[i] = times.get(i);
        }
        // Not null even when no line lies in the cut; the result then has zero lines.
        return new MVEMusicLyricInfo(startTimes, texts.toArray(new String[0]));
    }

    @Override
    public int getMaxRecordDurationMS() {
        return mCutDurationMS;
    }

    @Override
    public boolean isSameAudioPlayInfo(MVEWorkModel other) {
        if (!(other instanceof MVEWorkModelMusic)) {
            return false;
        }
        MVEWorkModelMusic music = (MVEWorkModelMusic) other;
        return StringUtils2.stringEquals(mMusicPath, music.mMusicPath)
                && mCutStartTimeMS == music.mCutStartTimeMS
                && mCutDurationMS == music.mCutDurationMS;
    }
}
