/*
 * Size, durations and frame rate of a media file.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public interface MVEMediaInfo {
    MVESize getVideoFrameSize();

    int getVideoDurationMS();

    int getAudioDurationMS();

    int getVideoFrameRate();
}
