/*
 * Wraps the music support returned by SupportLocator. It caches the recommended music list until
 * its one-hour timer expires, and fans download progress and results out to listeners keyed by
 * music id. MusicCacheState holds the loading flag, the last list and the single pending load
 * listener, while the ListenerRegistry records who waits on each download. While an id has a
 * registered listener, a further download request joins it instead of starting another.
 */
package com.lorleria.mvpowerui.dataservice.cache;

import android.support.annotation.IntRange;

import com.lorleria.mvpowerui.dataservice.info.ListenerRegistry;
import com.lorleria.mvpowerui.dataservice.info.MusicRecordInfo;
import com.lorleria.mvpowerui.dataservice.info.TimedExpiry;
import com.lorleria.mvpowerui.publish.MVUDownloadListener;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicSupport;

public class MusicCache {
    private MusicCacheState state = new MusicCacheState();
    private ListenerRegistry<String, MVUDownloadListener<MVUMusicInfo>, MVUMusicInfo> downloadListeners = new ListenerRegistry<>();

    /**
     * A fetch starts only when no load is running, a music support exists and the cached list has
     * expired. While a load runs, a new listener replaces the old one, so only the latest caller
     * hears back. If the list is still fresh, no listener is called and callers should read
     * getMusicInfos.
     */
    public void loadRecommended(MVUMusicSupport.LoadListener listener) {
        if (state.isLoading()) {
            state.setListener(listener);
        } else {
            MVUMusicSupport musicSupport = SupportLocator.getMusicSupport();
            if (musicSupport != null) {
                if (state.isExpired()) {
                    state.setListener(listener);
                    state.setLoading(true);
                    musicSupport.startLoadRecMusicList(new MVUMusicSupport.LoadListener() {
                        @Override
                        public void onLoadResult(boolean b, MVUMusicInfo[] mvuMusicInfos) {
                            // This is captured before setInfos so a failure can be judged against
                            // the earlier list. With 5 cached entries, a failed reload keeps those
                            // 5 and calls no listener. With none cached, the listener receives the
                            // failure.
                            boolean hasItems = state.getCount() > 0;
                            state.setInfos(b ? mvuMusicInfos : null);
                            MVUMusicSupport.LoadListener listener = state.getListener();
                            if (listener != null && (b || !hasItems)) {
                                listener.onLoadResult(b, mvuMusicInfos);
                            }
                        }
                    });
                }
            }
        }
    }

    public boolean isLoading() {
        return state.isLoading();
    }

    public MVUMusicInfo[] getMusicInfos() {
        MVUMusicInfo[] infos = state.getInfos();
        // Returns a copy so callers cannot change the cached array. The result is null until a
        // list has loaded.
        return infos != null ? infos.clone() : null;
    }

    public MVUMusicInfo getMusicInfo(String id) {
        MVUMusicSupport musicSupport = SupportLocator.getMusicSupport();
        return musicSupport == null ? null : musicSupport.getMusicInfoById(id);
    }

    public void addMusicListener(String id, final MVUDownloadListener<MVUMusicInfo> listener) {
        // Attaches only when a listener is already registered for this id, as downloadMusic does.
        // Otherwise the call does nothing.
        if (downloadListeners.getListener(id) != null) {
            downloadListeners.putListener(id, listener);
        }
    }

    public void downloadMusic(MusicRecordInfo musicInfo, final MVUDownloadListener<MVUMusicInfo> listener) {
        if (musicInfo != null) {
            MVUMusicSupport musicSupport = SupportLocator.getMusicSupport();
            if (musicSupport != null) {
                final String id = musicInfo.getId();
                // This is read before the new listener is registered, so only the first request
                // for an id starts a download. Later requests just share its progress and result.
                boolean isDownloading = isDownloadingMusic(id);
                downloadListeners.putListener(id, listener);
                if (!isDownloading) {
                    musicSupport.startDownloadMusic(musicInfo.getId(), new MVUDownloadListener() {
                        @Override
                        public void onDownloadResult(Result result, Object object) {
                            handleResult(result, (MVUMusicInfo)object);
                        }

                        @Override
                        public void onDownloadProgress(@IntRange(from = 0, to = 100) int percent) {
                            downloadListeners.notifyProgress(id, percent);
                        }

                        public void handleResult(Result result, MVUMusicInfo info) {
                            downloadListeners.notifyResult(id, result, info);
                        }
                    });
                }
            }
        }
    }

    public boolean isDownloadingMusic(String id) {
        return downloadListeners.getListener(id) != null;
    }

    private static class MusicCacheState {
        private boolean loading;
        private MVUMusicInfo[] infos;
        private MVUMusicSupport.LoadListener listener;
        // one hour
        private TimedExpiry expiryTimer = new TimedExpiry(3600000L);

        public boolean isLoading() {
            return loading;
        }

        public void setLoading(boolean value) {
            loading = value;
        }

        public MVUMusicInfo[] getInfos() {
            return infos != null ? infos.clone() : null;
        }

        public int getCount() {
            return infos == null ? 0 : infos.length;
        }

        /**
         * A null array keeps the previous list and its timestamp. The expiry timer is then not
         * restarted, so the next loadRecommended can retry. Loading is cleared either way.
         */
        public void setInfos(MVUMusicInfo[] infos) {
            if (infos != null) {
                this.infos = infos;
                setUpdateTime(System.currentTimeMillis());
            }
            setLoading(false);
        }

        public void setUpdateTime(long time) {
            expiryTimer.setLastUpdated(time);
        }

        public boolean isExpired() {
            return expiryTimer.isExpired();
        }

        public MVUMusicSupport.LoadListener getListener() {
            return listener;
        }

        public void setListener(MVUMusicSupport.LoadListener l) {
            listener = l;
        }
    }
}
