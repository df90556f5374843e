/*
 * Answers size and duration queries by reading the file's info through the engine's
 * MUtils.GetFileInfo and wrapping it in a MediaInfoAdapter.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.edit.MediaInfoAdapter;

import powermobia.veenginev4.basicstruct.MFileInfo;
import powermobia.veenginev4.veutils.MUtils;

/**
 * Reads frame size and durations of a media file through the engine. An unreadable file gives a
 * null size and 0 durations.
 */
public class MVEMediaHelper {
    public static MVESize getVideoFrameSize(String path) {
        MVEMediaInfo info = getMediaInfo(path);
        return info == null ? null : info.getVideoFrameSize();
    }

    public static int getVideoDurationMS(String path) {
        MVEMediaInfo info = getMediaInfo(path);
        return info == null ? 0 : info.getVideoDurationMS();
    }

    public static int getAudioDurationMS(String path) {
        MVEMediaInfo info = getMediaInfo(path);
        return info == null ? 0 : info.getAudioDurationMS();
    }

    private static MVEMediaInfo getMediaInfo(String path) {
        // Each query reads the file again and nothing is cached; a null path or null file info
        // ends in null before anything is wrapped.
        if (path == null) {
            return null;
        }
        MFileInfo fileInfo = MUtils.GetFileInfo(path);
        return fileInfo == null ? null : new MediaInfoAdapter(fileInfo);
    }
}
