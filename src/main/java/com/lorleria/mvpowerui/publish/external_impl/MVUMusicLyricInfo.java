/*
 * Pairs one lyric line with its time in milliseconds.
 */
package com.lorleria.mvpowerui.publish.external_impl;

/**
 * One timed lyric line of a track.
 */
public interface MVUMusicLyricInfo {
    long getTimeMS();

    String getLyricText();
}
