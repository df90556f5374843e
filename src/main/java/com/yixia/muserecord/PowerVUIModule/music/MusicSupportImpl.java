/*
 * Keeps an in-memory table of the app's music by id and answers the record screens through
 * MVUMusicSupport. cacheMusic wraps and stores each VoiceModel, and the lookups read that table.
 * The load and download calls reply to their listeners at once, on the caller's thread. All reads
 * and writes of the table hold this object's lock.
 */
package com.yixia.muserecord.PowerVUIModule.music;

import com.lorleria.mvpowerui.publish.MVUDownloadListener;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicSupport;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The music the record screens know: music of the app's library handed over with cacheMusic (and
 * again when drafts are loaded), by music id.
 */
public class MusicSupportImpl implements MVUMusicSupport {
    /**
     * Insertion-ordered: caching an id again replaces its entry but keeps its first position, so
     * the list comes out in the order ids first arrived.
     */
    private final Map<String, MusicInfoImpl> musics = new LinkedHashMap<>();

    public synchronized void cacheMusic(VoiceModel voiceModel) {
        if (voiceModel != null) {
            MusicInfoImpl info = new MusicInfoImpl(voiceModel);
            musics.put(info.getMusicId(), info);
        }
    }

    /**
     * Null for music never handed over.
     */
    public synchronized MusicInfoImpl findMusicById(String musicId) {
        return musicId == null ? null : musics.get(musicId);
    }

    /**
     * Answers at once with the known music.
     */
    @Override
    public void startLoadRecMusicList(LoadListener listener) {
        List<MVUMusicInfo> list;
        // Copy under the lock, then call the listener outside it, so a listener that calls back
        // into this object does not run while the lock is held.
        synchronized (this) {
            list = new ArrayList<MVUMusicInfo>(musics.values());
        }
        listener.onLoadResult(true, list.toArray(new MVUMusicInfo[0]));
    }

    @Override
    public MVUMusicInfo getMusicInfoById(String musicId) {
        return findMusicById(musicId);
    }

    /**
     * The library stores its music itself: known music whose file is there succeeds, anything else
     * fails.
     */
    @Override
    public void startDownloadMusic(String musicId, MVUDownloadListener listener) {
        MusicInfoImpl info = findMusicById(musicId);
        // A known id whose file is not there yet fails like an unknown one; the failure passes the
        // found info, or null for an unknown id.
        if (info != null && info.isDownloaded()) {
            listener.onDownloadProgress(100);
            listener.onDownloadResult(MVUDownloadListener.Result.Success, info);
        } else {
            listener.onDownloadResult(MVUDownloadListener.Result.Failed, info);
        }
    }
}
