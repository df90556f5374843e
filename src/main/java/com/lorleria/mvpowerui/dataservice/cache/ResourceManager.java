/*
 * Serves video filters and music themes. Their lists are fetched through two repositories into
 * FilterCache and ThemeCache, each reused until its one-hour timer expires. Single items are
 * downloaded as zipped files through DownloadSession. Two ListenerRegistry instances keyed by
 * numeric id let repeated requests for one item share a download and its progress. loadTheme takes
 * a theme from the cache or fetches it by id, then hands it to downloadTheme. loadFilter reuses
 * that path and unwraps the filter from FilterThemeInfo. List results go to the most recently set
 * FilterListener or ThemeListener.
 */
package com.lorleria.mvpowerui.dataservice.cache;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.lorleria.downloadlibrary.DownloadException;
import com.lorleria.downloadlibrary.DownloadListener;
import com.lorleria.downloadlibrary.DownloadResult;
import com.lorleria.downloadlibrary.DownloadSession;
import com.lorleria.downloadlibrary.DownloadSingleFileRequest;
import com.lorleria.downloadlibrary.DownloadStatus;
import com.lorleria.downloadlibrary.FileDownloadedChecker;
import com.lorleria.mvpowerui.dataservice.Interface.FilterCallback;
import com.lorleria.mvpowerui.dataservice.Interface.FilterLoadCallback;
import com.lorleria.mvpowerui.dataservice.Interface.ThemeCallback;
import com.lorleria.mvpowerui.dataservice.Interface.ThemeLoadCallback;
import com.lorleria.mvpowerui.dataservice.info.DownloadableFilterInfo;
import com.lorleria.mvpowerui.dataservice.info.EffectInfoBase;
import com.lorleria.mvpowerui.dataservice.info.FilterInfoBase;
import com.lorleria.mvpowerui.dataservice.info.FilterThemeInfo;
import com.lorleria.mvpowerui.dataservice.info.InfoRequestResult;
import com.lorleria.mvpowerui.dataservice.info.ListenerRegistry;
import com.lorleria.mvpowerui.dataservice.info.MusicThemeInfo;
import com.lorleria.mvpowerui.dataservice.info.NoFilterInfo;
import com.lorleria.mvpowerui.dataservice.info.NoThemeInfo;
import com.lorleria.mvpowerui.dataservice.info.TimedExpiry;
import com.lorleria.mvpowerui.dataservice.net.data.VideoFilterItem;
import com.lorleria.mvpowerui.dataservice.net.data.VideoThemeItem;
import com.lorleria.mvpowerui.dataservice.repository.VideoFilterRepository;
import com.lorleria.mvpowerui.dataservice.repository.VideoThemeRepository;
import com.lorleria.mvpowerui.publish.MVUDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceManager {
    private VideoFilterRepository filterFetcher;
    private VideoThemeRepository themeFetcher;

    /**
     * Hold the fetched lists. Each keeps its own loading flag and listener, so a second load call
     * during a fetch only swaps the listener instead of starting another request.
     */
    private FilterCache filterCache = new FilterCache();
    private ThemeCache themeCache = new ThemeCache();

    /**
     * Waiting download listeners by item id. A registered entry is also how isDownloadingFilter
     * and isDownloadingTheme decide that a download is pending.
     */
    private ListenerRegistry<Long, MVUDownloadListener<DownloadableFilterInfo>, DownloadableFilterInfo> filterListeners = new ListenerRegistry<>();
    private ListenerRegistry<Long, MVUDownloadListener<EffectInfoBase>, EffectInfoBase> themeListeners = new ListenerRegistry<>();

    public ResourceManager(Context context) {
        filterFetcher = new VideoFilterRepository(context);
        themeFetcher = new VideoThemeRepository(context);
    }

    //Theme methods
    public List<EffectInfoBase> getThemes() {
        return themeCache.getThemes();
    }

    public EffectInfoBase getTheme(long id) {
        return themeCache.getThemeById(id);
    }

    /**
     * Themes are looked up in the cache first. Filters (isFilter true) skip the cache and are
     * always fetched by id before downloading.
     */
    public void loadTheme(long id, boolean isFilter, final MVUDownloadListener<EffectInfoBase> listener) {
        EffectInfoBase theme = null;
        if (!isFilter) {
            theme = getTheme(id);
        }
        if (theme == null) {
            List<Integer> nums = new ArrayList<>();
            nums.add((int) id);
            if (!isFilter) {
                themeFetcher.loadVideoThemesByIds(new ThemeCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onProgress(int errorCode) {
                        // Any non-zero error code reports Failed with a null item.
                        if (errorCode != 0) {
                            listener.onDownloadResult(MVUDownloadListener.Result.Failed, null);
                        }
                    }

                    @Override
                    public void onThemeList(List<VideoThemeItem> videoThemeItems, int errorCode) {
                        // Only the first returned item is used. An empty list ends here without
                        // calling the listener.
                        if (videoThemeItems.size() > 0) {
                            VideoThemeItem item = videoThemeItems.get(0);
                            DownloadSingleFileRequest request = null;
                            try {
                                request = new DownloadSingleFileRequest
                                        .Builder(item.getThemeurl())
                                        .destSubFolderName("theme")
                                        .fileDownloadedChecker(new FileDownloadedChecker() {
                                            @Override
                                            public boolean isDownloadedValid(@NonNull String unzippedPath) {
                                                // A previous download counts as valid only if
                                                // scene.xml exists. The name is appended to the
                                                // unzipped path with no separator added here.
                                                File file = new File(unzippedPath + "scene.xml");
                                                return file.exists();
                                            }
                                        })
                                        .zipFile(true).build();
                            } catch (DownloadException e) {
                                e.printStackTrace();
                                // A request that cannot be built is reported as Failed, and no
                                // download starts.
                                listener.onDownloadResult(MVUDownloadListener.Result.Failed, null);
                                return;
                            }
                            // downloadTheme registers the listener under this item's id and reads
                            // the request back from the wrapper.
                            MusicThemeInfo musicThemeInfo = new MusicThemeInfo(item, request);
                            downloadTheme(musicThemeInfo, listener);
                        }
                    }
                }, nums);

            } else {
                filterFetcher.loadFiltersByIds(new FilterCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onProgress(int errorCode) {
                        if (errorCode != 0) {
                            listener.onDownloadResult(MVUDownloadListener.Result.Failed, null);
                        }
                    }

                    @Override
                    public void onFilterList(List<VideoFilterItem> videoFilterItems, int errorCode) {
                        if (videoFilterItems.size() > 0) {
                            VideoFilterItem item = videoFilterItems.get(0);
                            DownloadSingleFileRequest request = null;
                            try {
                                request = new DownloadSingleFileRequest
                                        .Builder(item.getFilterurl())
                                        .destSubFolderName("filter")
                                        .fileDownloadedChecker(new FileDownloadedChecker() {
                                            @Override
                                            public boolean isDownloadedValid(@NonNull String unzippedPath) {
                                                File file = new File(unzippedPath + "scene.xml");
                                                return file.exists();
                                            }
                                        })
                                        .zipFile(true).build();
                            } catch (DownloadException e) {
                                e.printStackTrace();
                                listener.onDownloadResult(MVUDownloadListener.Result.Failed, null);
                                return;
                            }
                            DownloadableFilterInfo info = new DownloadableFilterInfo(item, request);
                            // The filter is wrapped in FilterThemeInfo so it can go through
                            // downloadTheme and the theme registry. loadFilter later unwraps it
                            // with getFilterInfo.
                            FilterThemeInfo themeInfo = new FilterThemeInfo(info);
                            downloadTheme(themeInfo, listener);
                        }
                    }
                }, nums);
            }
        } else {
            downloadTheme(theme, listener);
        }
    }

    /**
     * Works like loadFilters. During a fetch the listener replaces the previous one. A fresh cache
     * returns without any callback, and only an expired cache starts a new request.
     */
    public void loadThemes(ThemeListener listener) {
        if (themeCache.isLoading()) {
            themeCache.setResultListener(listener);
        } else if (themeCache.isExpired()) {
            themeCache.setResultListener(listener);
            themeCache.setLoading(true);

            themeFetcher.loadVideoThemes(new ThemeLoadCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onProgress(int errorCode) {
                    if (errorCode != 0) {
                        themeCache.onRequestResult(errorCode, null);
                    }
                }

                @Override
                public void onThemeList(List<VideoThemeItem> videoThemeItems, int cacheType) {
                    // Only callbacks tagged 10002 carry a list that replaces the cache. Any other
                    // tag is treated as code 0 without data, which reports Success only if themes
                    // are already cached.
                    if (cacheType == 10002) {
                        themeCache.onRequestResult(0, videoThemeItems);
                    } else {
                        themeCache.onRequestResult(0, null);
                    }
                }
            });
        }
    }

    /**
     * If a download for this id already has a listener, the new one joins it. Otherwise the item
     * is resolved and downloaded, and downloadTheme registers the listener then. Requests that
     * arrive during the fetch by id, before downloadTheme runs, each start their own fetch.
     */
    public void fetchTheme(long id, boolean isFilter, final MVUDownloadListener<EffectInfoBase> listener) {
        if (themeListeners.getListener(id) != null) {
            themeListeners.putListener(id, listener);
        } else {
            loadTheme(id, isFilter, listener);
        }
    }

    public void downloadTheme(final EffectInfoBase musicInfo, final MVUDownloadListener<EffectInfoBase> listener) {
        // Null items and items flagged hot are ignored, with no callback.
        if (musicInfo != null && !musicInfo.isHot()) {
            final long id = musicInfo.getId();
            // This is read before registering, so only the first caller starts the download. Later
            // callers share its progress and result.
            boolean isDownloading = isDownloadingTheme(id);
            themeListeners.putListener(id, listener);

            if (!isDownloading) {
                DownloadSingleFileRequest request = null;
                // The cast relies on isEnabled being true for FilterThemeInfo and false for
                // MusicThemeInfo. Any other EffectInfoBase subtype would throw ClassCastException
                // here.
                if (musicInfo.isEnabled()) { // filter
                    request = ((FilterThemeInfo) musicInfo).getRequest();
                } else { // music and theme
                    request = ((MusicThemeInfo) musicInfo).getRequest();
                }

                DownloadSession session = new DownloadSession();
                session.addSingleFileRequest(request, true, new DownloadListener() {
                    @Override
                    public void onResult(@NonNull DownloadSingleFileRequest request, @NonNull DownloadResult result) {
                        // ListenerRegistry.toResult maps the library's DownloadResult to a
                        // listener Result. It is delivered with the item to the listeners
                        // registered under this id.
                        themeListeners.notifyResult(id, ListenerRegistry.toResult(result), musicInfo);
                    }

                    @Override
                    public void onStatusChanged(@NonNull DownloadSingleFileRequest request, @NonNull DownloadStatus status) {

                    }

                    @Override
                    public void onProgress(@NonNull DownloadSingleFileRequest request, @IntRange(from = 0, to = 100) int percent) {
                        themeListeners.notifyProgress(id, percent);
                    }
                });
            }
        }
    }

    public boolean isDownloadingTheme(long id) {
        return themeListeners.getListener(id) != null;
    }

    // Filter methods
    public List<FilterInfoBase> getFilters() {
        return filterCache.getFilters();
    }

    public FilterInfoBase getFilter(long id) {
        return filterCache.getFilterById(id);
    }

    public boolean isFilterLoading() {
        return filterCache.isLoading();
    }

    /**
     * A fetch starts only when none is running and the cache reports it has expired. A running
     * fetch just takes the newer listener. A fresh cache returns without calling the listener, so
     * callers then read getFilters.
     */
    public void loadFilters(FilterListener listener) {
        if (filterCache.isLoading()) {
            filterCache.setResultListener(listener);
        } else if (filterCache.isExpired()) {
            filterCache.setResultListener(listener);
            filterCache.setLoading(true);
            filterFetcher.loadThemeFilters(new FilterLoadCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onProgress(int errorCode) {
                    // Non-zero codes go straight to the cache, which maps them to a result, clears
                    // the loading flag and notifies.
                    if (errorCode != 0) {
                        filterCache.onRequestResult(errorCode, null);
                    }
                }

                @Override
                public void onFilterList(List<VideoFilterItem> videoFilterItems, int cacheType) {
                    if (cacheType == 10002) {
                        filterCache.onRequestResult(0, videoFilterItems);
                    } else {
                        filterCache.onRequestResult(0, null);
                    }
                }
            });
        }
    }

    /**
     * A download pending in filterListeners for this id absorbs the listener. Otherwise the filter
     * is fetched by id and downloaded through the theme path, whose events this adapter forwards.
     */
    public void loadFilter(final long id, final MVUDownloadListener<DownloadableFilterInfo> listener) {
        if (filterListeners.getListener(id) != null) {
            filterListeners.putListener(id, listener);
        } else {
            loadTheme(id, true, new MVUDownloadListener<EffectInfoBase>() {
                @Override
                public void onDownloadResult(Result result, EffectInfoBase info) {
                    handleResult(result, info);
                }

                @Override
                public void onDownloadProgress(@IntRange(from = 0, to = 100) int percent) {
                    if (listener != null) {
                        listener.onDownloadProgress(percent);
                    }
                }

                public void handleResult(Result result, EffectInfoBase info) {
                    if (info == null) {
                        // loading the filter info failed before any download started
                        if (listener != null) {
                            listener.onDownloadResult(result, null);
                        }
                    } else if (info.isEnabled()) {
                        // Reached only when isEnabled is true; a non-filter item gets no result
                        // forwarded. The listener receives the inner DownloadableFilterInfo rather
                        // than the FilterThemeInfo wrapper.
                        if (listener != null) {
                            FilterThemeInfo theme = (FilterThemeInfo) info;
                            listener.onDownloadResult(result, theme.getFilterInfo());
                        }
                    }
                }
            });
        }
    }

    /**
     * Downloads a filter object the caller already holds. Because isDownloadingFilter is checked
     * before putListener, the first call per id starts the session and later calls only add
     * listeners.
     */
    public void downloadFilter(final DownloadableFilterInfo filterInfo, final MVUDownloadListener<DownloadableFilterInfo> listener) {
        if (filterInfo != null) {
            final long id = filterInfo.getId();
            boolean isDownloading = isDownloadingFilter(id);
            filterListeners.putListener(id, listener);

            if (!isDownloading) {
                DownloadSingleFileRequest request = filterInfo.getRequest();
                DownloadSession session = new DownloadSession();
                session.addSingleFileRequest(request, true, new DownloadListener() {
                    @Override
                    public void onResult(@NonNull DownloadSingleFileRequest request, @NonNull DownloadResult result) {
                        filterListeners.notifyResult(id, ListenerRegistry.toResult(result), filterInfo);
                    }

                    @Override
                    public void onStatusChanged(@NonNull DownloadSingleFileRequest request, @NonNull DownloadStatus status) {

                    }

                    @Override
                    public void onProgress(@NonNull DownloadSingleFileRequest request, @IntRange(from = 0, to = 100) int percent) {
                        filterListeners.notifyProgress(id, percent);
                    }
                });
            }
        }
    }

    public boolean isDownloadingFilter(long id) {
        return filterListeners.getListener(id) != null;
    }

    public interface FilterListener {
        void onResult(InfoRequestResult result, List<FilterInfoBase> items);
    }

    public interface ThemeListener {
        void onResult(InfoRequestResult result, List<EffectInfoBase> items);
    }


    /**
     * Holds the filter list and an id index, rebuilt together from each successful fetch. It also
     * keeps the loading flag and the single result listener that loadFilters uses.
     */
    public static class FilterCache {
        private List<FilterInfoBase> filters;
        private Map<Long, FilterInfoBase> filtersById;
        private final String cacheKey = "filter";
        // one hour
        private TimedExpiry expiryTimer = new TimedExpiry(3600000L);
        private FilterListener resultListener;
        private boolean loading;

        public boolean isLoading() {
            return loading;
        }

        public void setLoading(boolean value) {
            loading = value;
        }

        public void setResultListener(FilterListener listener) {
            resultListener = listener;
        }

        public void setUpdateTime(long time) {
            expiryTimer.setLastUpdated(time);
        }

        public boolean isExpired() {
            return expiryTimer.isExpired();
        }

        /**
         * Maps the repository code to a result. Code 0 with items rebuilds the list and restarts
         * the expiry timer. Code 0 without items, and -10003, succeed only if filters are already
         * cached. -10002 gives NetworkInvalid and -10001 gives Failed. Any other code leaves the
         * result null, yet loading is still cleared and the listener still called. For example,
         * -10003 with 12 cached filters reports Success with those 12, without restarting the
         * timer.
         */
        public void onRequestResult(int result, List<VideoFilterItem> items) {
            InfoRequestResult requestResult = null;
            switch (result) {
                case 0:
                    if (items != null) {
                        updateFilters(items);
                        setUpdateTime(System.currentTimeMillis());
                        requestResult = InfoRequestResult.Success;
                    } else {
                        requestResult = getCount() > 0 ? InfoRequestResult.Success : InfoRequestResult.Failed;
                    }
                    break;

                case -10002:
                    requestResult = InfoRequestResult.NetworkInvalid;
                    break;

                case -10001:
                    requestResult = InfoRequestResult.Failed;
                    break;

                case -10003:
                    requestResult = getCount() > 0 ? InfoRequestResult.Success : InfoRequestResult.Failed;
                    break;
            }

            // Cleared before notifying, so a listener that calls loadFilters is not treated as
            // joining a running fetch.
            setLoading(false);
            notifyResult(requestResult);
        }

        public List<FilterInfoBase> getFilters() {
            return filters;
        }

        public int getCount() {
            return filters == null ? 0 : filters.size();
        }

        public FilterInfoBase getFilterById(long id) {
            return filtersById == null ? null : filtersById.get(id);
        }

        private void updateFilters(List<VideoFilterItem> items) {
            if (items != null) {
                List<FilterInfoBase> newFilters = new ArrayList<>();
                Map<Long, FilterInfoBase> newFiltersById = new HashMap<>();

                // The no-filter entry always heads the rebuilt list and is also indexed by its own
                // id.
                FilterInfoBase noFilterInfo = new NoFilterInfo();
                newFilters.add(noFilterInfo);
                newFiltersById.put(noFilterInfo.getId(), noFilterInfo);

                for (VideoFilterItem item : items) {

                    DownloadSingleFileRequest request = null;
                    try {
                        long id = item.getFilterid();
                        request = new DownloadSingleFileRequest
                                .Builder(item.getFilterurl())
                                .destSubFolderName("filter")
                                .zipFile(true).build();

                        DownloadableFilterInfo info = new DownloadableFilterInfo(item, request);

                        // The old index is replaced only after the loop, so its download percent
                        // carries over to the new entry with the same id.
                        FilterInfoBase oldInfo = getFilterById(id);
                        if (oldInfo != null) {
                            info.setPercent(oldInfo.getPercent());
                        }
                        newFilters.add(info);
                        newFiltersById.put(id, info);

                    } catch (DownloadException e) {
                        e.printStackTrace();
                    }
                }
                filters = newFilters;
                filtersById = newFiltersById;
            }
        }

        private void notifyResult(InfoRequestResult result) {
            if (resultListener != null) {
                // The list is passed only with Success. Every other outcome, including a null
                // result, sends null.
                resultListener.onResult(result, result == InfoRequestResult.Success ? filters : null);
            }
        }
    }


    /**
     * Theme counterpart of FilterCache, with the same result mapping, expiry and listener rules.
     * Only the rebuild in updateThemes differs.
     */
    public static class ThemeCache {
        private List<EffectInfoBase> themes;
        private Map<Long, EffectInfoBase> themesById;
        private final String cacheKey = "theme";
        // one hour
        private TimedExpiry expiryTimer = new TimedExpiry(3600000L);
        private ThemeListener resultListener;
        private boolean loading;

        public boolean isLoading() {
            return loading;
        }

        public void setLoading(boolean value) {
            loading = value;
        }

        public void setResultListener(ThemeListener listener) {
            resultListener = listener;
        }

        public void setUpdateTime(long time) {
            expiryTimer.setLastUpdated(time);
        }

        public boolean isExpired() {
            return expiryTimer.isExpired();
        }

        public void onRequestResult(int result, List<VideoThemeItem> items) {
            InfoRequestResult requestResult = null;
            switch (result) {
                case 0:
                    if (items != null) {
                        updateThemes(items);
                        setUpdateTime(System.currentTimeMillis());
                        requestResult = InfoRequestResult.Success;
                    } else {
                        requestResult = getCount() > 0 ? InfoRequestResult.Success : InfoRequestResult.Failed;
                    }
                    break;

                case -10002:
                    requestResult = InfoRequestResult.NetworkInvalid;
                    break;

                case -10001:
                    requestResult = InfoRequestResult.Failed;
                    break;

                case -10003:
                    requestResult = getCount() > 0 ? InfoRequestResult.Success : InfoRequestResult.Failed;
                    break;
            }

            setLoading(false);
            notifyResult(requestResult);
        }

        public List<EffectInfoBase> getThemes() {
            return themes;
        }

        public int getCount() {
            return themes == null ? 0 : themes.size();
        }

        public EffectInfoBase getThemeById(long id) {
            return themesById == null ? null : themesById.get(id);
        }

        private void updateThemes(List<VideoThemeItem> items) {
            if (items != null) {
                List<EffectInfoBase> newThemes = new ArrayList<>();
                Map<Long, EffectInfoBase> newThemesById = new HashMap<>();


                // The no-theme entry heads the list but is not put in themesById, so getThemeById
                // never returns it.
                NoThemeInfo noTheme = new NoThemeInfo();
                newThemes.add(noTheme);

                for (VideoThemeItem item : items) {
                    DownloadSingleFileRequest request = null;
                    try {
                        long id = item.getMusicthemeid();
                        String requestUrl = item.getThemeurl();
                        // For relatetype 1, the download uses the URL of the first entry in the
                        // item's filter list instead of the theme URL.
                        if (item.getRelatetype() == 1) {
                            requestUrl = ((VideoFilterItem) item.getFilterList().get(0)).getFilterurl();
                        }
                        request = new DownloadSingleFileRequest
                                .Builder(requestUrl)
                                .destSubFolderName("theme")
                                .zipFile(true).build();

                        // Unlike filters, no download percent is carried over from the old
                        // entries.
                        MusicThemeInfo info = new MusicThemeInfo(item, request);
                        newThemes.add(info);
                        newThemesById.put(id, info);

                    } catch (DownloadException e) {
                        e.printStackTrace();
                    }
                }
                themes = newThemes;
                themesById = newThemesById;
            }
        }

        private void notifyResult(InfoRequestResult result) {
            if (resultListener != null) {
                resultListener.onResult(result, result == InfoRequestResult.Success ? themes : null);
            }
        }
    }
}
