/*
 * Callback that receives the recording info when a video merge ends.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public interface MVEVideoMergeListener {
    void onVideoMergeEnd(MVERecordVideoInfo recordVideoInfo);
}
