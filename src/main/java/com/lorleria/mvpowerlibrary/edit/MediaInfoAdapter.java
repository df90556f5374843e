/*
 * Adapts the engine's MFileInfo to MVEMediaInfo, reading its frame size, durations and frame rate
 * fields on each call.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEMediaInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;

import powermobia.veenginev4.basicstruct.MFileInfo;

public class MediaInfoAdapter implements MVEMediaInfo{
    private MFileInfo fileInfo;

    public MediaInfoAdapter(MFileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    @Override
    public MVESize getVideoFrameSize() {
        MVESize size = null;
        // Both sides must be positive; otherwise the caller gets null, not a zero size.
        if (fileInfo.mFrameWidth > 0 && fileInfo.mFrameHeight > 0) {
            size = new MVESize(fileInfo.mFrameWidth, fileInfo.mFrameHeight);
        }
        return size;
    }

    @Override
    public int getVideoDurationMS() {
        return fileInfo.mVideoDuration;
    }

    @Override
    public int getAudioDurationMS() {
        return fileInfo.mAudioDuration;
    }

    @Override
    public int getVideoFrameRate() {
        // Integer division truncates: a stored 29970 yields 29.
        return fileInfo.mVideoFrameRate / 1000;
    }
}
