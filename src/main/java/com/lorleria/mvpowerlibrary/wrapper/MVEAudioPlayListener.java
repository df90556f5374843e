/*
 * Callbacks from audio playback: one when it stops and one for each progress update.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public interface MVEAudioPlayListener {
    /**
     * @param end true when playback reached the end of its range
     */
    void onAudioPlayStopped(boolean end);

    void onAudioPlayProgress(int timeMS, int trackTotalTimeMS, int segmentTimeMS, int percentNum);
}
