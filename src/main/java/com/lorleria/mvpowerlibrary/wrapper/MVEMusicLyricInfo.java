/*
 * Pairs lyric lines with their start times, kept in two parallel arrays.
 */
package com.lorleria.mvpowerlibrary.wrapper;

/**
 * Lyric lines of a music track with the time each line starts.
 */
public class MVEMusicLyricInfo {
    private int[] mStartTimesMS;
    private String[] mLyricTexts;

    public MVEMusicLyricInfo(int[] startTimesMS, String[] lyricTexts) {
        // Null arrays become empty ones, so the getters never return null.
        mStartTimesMS = startTimesMS == null ? new int[0] : startTimesMS;
        mLyricTexts = lyricTexts == null ? new String[0] : lyricTexts;
    }

    public int getCount() {
        // Only lines that have both a time and a text count: 5 times and 4 texts give 4.
        return Math.min(mStartTimesMS.length, mLyricTexts.length);
    }

    public int[] getStartTimesMS() {
        return mStartTimesMS;
    }

    public String[] getLyricTexts() {
        return mLyricTexts;
    }
}
