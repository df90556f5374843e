/*
 * Loads the filter list and applies filter switches to the camera preview for one PreviewHost.
 * loadFilters first posts any cached list through the handler, then, if the network is up, asks
 * the ResourceManager to reload. Both paths end in onFilterListLoaded, which stores the list in
 * the host's PreviewState, notifies the preview listener and then calls applyPendingFilter to
 * apply the filter id kept in the state. applyFilter and applyFilterLater act only while the given
 * filter is still the state's current filter, so a switch the user has already replaced is
 * dropped.
 */
package com.lorleria.mvpowerui.dataservice.preview;

import android.os.Handler;

import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerui.dataservice.cache.ResourceManager;
import com.lorleria.mvpowerui.dataservice.cache.ServiceHub;
import com.lorleria.mvpowerui.dataservice.info.DownloadableFilterInfo;
import com.lorleria.mvpowerui.dataservice.info.FilterInfoBase;
import com.lorleria.mvpowerui.dataservice.info.InfoRequestResult;
import com.yixia.muserecord.sensear.SenseArHelper;

import java.util.List;

public class FilterPresenter {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so
     * every posted callback runs on that thread and construction needs a thread with a Looper.
     */
    private Handler handler = new Handler();
    private PreviewSession.PreviewHost host;

    public FilterPresenter(PreviewSession.PreviewHost host) {
        this.host = host;
    }

    public void loadFilters() {
        // A cached list is posted right away, so the listener gets it after loadFilters returns;
        // when offline, NetworkInvalid is reported only if no cached list was sent.
        boolean hasFilters = false;
        ResourceManager cache = getInfoRepository();
        List<FilterInfoBase> filterList = cache.getFilters();
        if (filterList != null && filterList.size() > 0) {
            hasFilters = true;
            postFilterListLoaded(InfoRequestResult.Success, filterList);
        }
        if (!SenseArHelper.isNetworkAvailable(PreviewSession.getCurrent().getApplicationContext())) {
            if (!hasFilters)
                postFilterListLoaded(InfoRequestResult.NetworkInvalid, null);
        } else {
            // The network result is passed straight to onFilterListLoaded, not through the
            // handler; with a cache present the list can be reported twice, and whichever result
            // lands after a list is stored goes out as onInfoLoaded.
            cache.loadFilters(new ResourceManager.FilterListener() {
                @Override
                public void onResult(InfoRequestResult result, List<FilterInfoBase> filters) {
                    onFilterListLoaded(result, filters);
                }
            });
        }
    }

    /**
     * Defers applyFilter to the handler thread.
     */
    public void applyFilterLater(final PreviewSession.SwitchResult result,
                                 final FilterInfoBase filter) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyFilter(result, filter);
            }
        });
    }

    public void applyFilter(PreviewSession.SwitchResult result, FilterInfoBase filter) {
        PreviewState state = host.getPreviewState();
        // Drops the result when the user has since picked another filter: only the state's current
        // filter, matched by id, is applied.
        if (state == null || !state.isCurrentFilter(filter))
            return;
        if (result == PreviewSession.SwitchResult.Success && filter != null) {
            MVECameraPreview preview = host.getCameraPreview();
            if (preview != null) {
                // The default filter maps to the library's no-effect filter; any other filter is
                // cast to DownloadableFilterInfo.
                preview.setFilter(filter.isDefault()
                        ? MVEFilter.noEffectFilter() : ((DownloadableFilterInfo) filter).toFilter());
            }
            PreviewSession.PreviewListener listener = host.getPreviewListener();
            if (listener != null)
                listener.onSwitchResult(PreviewSession.SwitchType.Filter, result);
        }
    }

    public void applyPendingFilter() {
        PreviewState state = host.getPreviewState();
        PreviewSession session = host.getSession();
        if (session == null || state == null || !state.isRecordEnabled())
            return;
        long pendingFilterId = state.getFilterId();
        // A filter id of 0 means nothing is pending; the id is cleared even when the cache lacks
        // the filter, so each pending id is tried only once.
        if (pendingFilterId != 0) {
            FilterInfoBase filter = getInfoRepository().getFilter(pendingFilterId);
            if (filter != null)
                session.applyFilter(filter);
            state.setFilterId(0);
        }
    }

    /**
     * Expects a non-null state and listener, since both are used without checks.
     */
    private void onFilterListLoaded(InfoRequestResult result, List<FilterInfoBase> filterList) {
        PreviewState state = host.getPreviewState();
        // Measured before the new list is stored, so only the first delivery counts as a first
        // load.
        boolean firstLoad = state.getFilterCount() == 0;
        if (result == InfoRequestResult.Success)
            state.setFilterList(filterList);

        // Failures reach the listener only on the first load; later failures are silent, and later
        // successes send onInfoLoaded instead of onInfoResult.
        if (firstLoad) {
            PreviewSession.PreviewListener listener = host.getPreviewListener();
            listener.onInfoResult(PreviewSession.InfoType.FilterList, result);
        } else if (result == InfoRequestResult.Success) {
            host.getPreviewListener().onInfoLoaded(PreviewSession.InfoType.FilterList);
        }
        if (result == InfoRequestResult.Success)
            applyPendingFilter();
    }

    private void postFilterListLoaded(final InfoRequestResult result, final List<FilterInfoBase> filterList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFilterListLoaded(result, filterList);
            }
        });
    }

    /**
     * Looked up from the ServiceHub singleton on each call rather than kept in a field.
     */
    private ResourceManager getInfoRepository() {
        return ServiceHub.getInstance().getThemeManager();
    }
}
