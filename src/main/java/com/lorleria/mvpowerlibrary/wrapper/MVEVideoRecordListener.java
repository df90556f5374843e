/*
 * Callback telling why recording ended, with the recording info and the maximum duration in
 * milliseconds.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public interface MVEVideoRecordListener {
    enum VideoRecordResult {
        Stopped,
        ReachEnd,
        DurationTooShort,
        Unknown
    }

    void onVideoRecordEnd(VideoRecordResult result, MVERecordVideoInfo recordVideoInfo, int maxDurationMS);
}
