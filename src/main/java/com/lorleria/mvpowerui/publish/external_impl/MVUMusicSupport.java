/*
 * Host-side music source. It loads the recommended list asynchronously through a LoadListener,
 * looks tracks up by id, and downloads a track while reporting through MVUDownloadListener.
 */
package com.lorleria.mvpowerui.publish.external_impl;

import com.lorleria.mvpowerui.publish.MVUDownloadListener;

/**
 * The host app's music library: the recommended list, lookup by id and download of a track.
 */
public interface MVUMusicSupport {
    interface LoadListener {
        void onLoadResult(boolean success, MVUMusicInfo[] musicInfos);
    }

    void startLoadRecMusicList(LoadListener listener);

    MVUMusicInfo getMusicInfoById(String musicId);

    /**
     * The listener gets the downloaded MVUMusicInfo as the result object.
     */
    void startDownloadMusic(String musicId, MVUDownloadListener listener);
}
