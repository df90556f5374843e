/*
 * Read-only view of one track supplied by the host: its identity and display data, local file
 * state, duration limits, costar options and timed lyrics.
 */
package com.lorleria.mvpowerui.publish.external_impl;

import com.lorleria.mvpowerui.dataservice.info.CostarItemInfo;

/**
 * One track of the host app's music library.
 */
public interface MVUMusicInfo {
    String getMusicId();

    String getMusicTitle();

    String getMusicCoverUrl();

    String getMusicPath();

    boolean isDownloaded();

    /** 0 when unknown; the recorder then reads the media file. */
    int getMusicDurationMS();

    /** 0 means no limit. */
    int getMaxRecordDuration();

    boolean isSupportCostar();

    CostarItemInfo.CostarType getCostarType();

    String getCostarVideoPath();

    MVUMusicLyricInfo[] getMusicLyricInfos();
}
