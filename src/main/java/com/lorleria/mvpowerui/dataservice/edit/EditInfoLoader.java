/*
 * Fills the host's EditInfoHolder with theme effect and filter theme lists, then applies switched
 * themes to the host's EditSession. Each load posts any list ResourceManager already has, then
 * requests a fresh one when the network is available. Each result is stored in the holder and
 * reported to the switch listener. It is reported as a first result while the holder's list is
 * still empty, and as an update afterwards. The Handler is created without a Looper argument, so
 * it binds to the thread that constructs this loader, and posted work runs there.
 */
package com.lorleria.mvpowerui.dataservice.edit;

import android.os.Handler;

import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerui.dataservice.cache.ResourceManager;
import com.lorleria.mvpowerui.dataservice.cache.ServiceHub;
import com.lorleria.mvpowerui.dataservice.info.DownloadableFilterInfo;
import com.lorleria.mvpowerui.dataservice.info.EffectInfoBase;
import com.lorleria.mvpowerui.dataservice.info.FilterInfoBase;
import com.lorleria.mvpowerui.dataservice.info.FilterThemeInfo;
import com.lorleria.mvpowerui.dataservice.info.InfoRequestResult;
import com.lorleria.mvpowerui.dataservice.info.MusicThemeInfo;
import com.lorleria.mvpowerui.dataservice.info.NoFilterInfo;
import com.yixia.muserecord.sensear.SenseArHelper;

import java.util.ArrayList;
import java.util.List;

public class EditInfoLoader {

    private EditSession.EditSessionHost callback;

    public EditInfoLoader(EditSession.EditSessionHost callback) {
        this.callback = callback;
    }

    /**
     * Example: with a cached list and no network, the cached list is posted as Success and no
     * request is made. With neither, NetworkInvalid is posted with a null list.
     */
    public void loadThemeEffects() {
        boolean loaded = false;
        ResourceManager thmMgr = getInfoRepository();
        List<EffectInfoBase> list = thmMgr.getThemes();
        if (list != null && list.size() > 0) {
            postThemeEffectsResult(InfoRequestResult.Success, list);
            loaded = true;
        }
        if (SenseArHelper.isNetworkAvailable(EditSession.getContext().getApplicationContext())) {
            // This listener calls onThemeEffectsLoaded directly, so that work runs on whatever
            // thread ResourceManager invokes it on, not through the handler.
            thmMgr.loadThemes(new ResourceManager.ThemeListener() {
                @Override
                public void onResult(InfoRequestResult result, List<EffectInfoBase> list) {
                    onThemeEffectsLoaded(result, list);
                }
            });
        } else if (!loaded) {
            postThemeEffectsResult(InfoRequestResult.NetworkInvalid, null);
        }
    }

    public void loadFilterThemes() {
        boolean loaded = false;
        ResourceManager thmMgr = getInfoRepository();
        List<FilterInfoBase> rawFilters = thmMgr.getFilters();
        List<EffectInfoBase> filters = new ArrayList<>();
        if (rawFilters != null && rawFilters.size() > 0) {
            for (FilterInfoBase info : rawFilters) {
                // Default filters are skipped and every other entry is cast to
                // DownloadableFilterInfo. If the cache holds only defaults, Success is still
                // posted with an empty list.
                if (!info.isDefault()) {
                    filters.add(new FilterThemeInfo((DownloadableFilterInfo) info));
                }
            }
            postFilterThemesResult(InfoRequestResult.Success, filters);
            loaded = true;
        }
        if (SenseArHelper.isNetworkAvailable(EditSession.getContext().getApplicationContext())) {
            thmMgr.loadFilters(new ResourceManager.FilterListener() {
                @Override
                public void onResult(InfoRequestResult result, List<FilterInfoBase> list) {
                    onFilterInfosLoaded(result, (ArrayList<FilterInfoBase>) list);
                }
            });
        } else if (!loaded) {
            postFilterThemesResult(InfoRequestResult.NetworkInvalid, null);
        }
    }

    public void postSwitchTheme(final EditSession.SwitchResult result, final EffectInfoBase theme) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                applySwitchTheme(result, theme);
            }
        });
    }

    /**
     * Acts only when the result is Success and the theme is still the holder's selected one, so
     * results for a theme that is no longer selected are dropped. A hot theme maps to the
     * no-effect theme, an enabled one is read as a filter theme, and any other is read as a music
     * theme. The current edit state is then re-applied so the new theme takes effect. The listener
     * hears nothing in the other cases.
     */
    public void applySwitchTheme(EditSession.SwitchResult result, EffectInfoBase theme) {
        EditInfoHolder holder = callback.getInfoHolder();
        if (holder != null && holder.isSelectedTheme(theme) && result == EditSession.SwitchResult.Success && theme != null) {
            EditSession session = callback.getSession();
            if (session != null) {
                session.setTheme(theme.isHot() ? MVETheme.noEffectTheme() : theme.isEnabled() ? ((FilterThemeInfo) theme).toTheme() : ((MusicThemeInfo) theme).toTheme());
                session.applyEditState(session.getEditState());
            }
            EditSession.SwitchListener switcher = callback.getSwitchListener();
            if(switcher != null) {
                switcher.onSwitchResult(EditSession.SwitchType.Theme, result);
            }
        }

    }

    private void onFilterThemesLoaded(InfoRequestResult result, List<EffectInfoBase> list) {
        EditInfoHolder holder = callback.getInfoHolder();
        // True only while no filter themes are stored yet, meaning this result is the first one
        // the listener gets.
        boolean loaded = holder.getFilterThemeCount() == 0;
        if (result == InfoRequestResult.Success)
            holder.setFilterThemeList(list);
        if (loaded)
            callback.getSwitchListener().onInfoResult(EditSession.InfoType.FilterThemeList, result);
        else if (result == InfoRequestResult.Success)
            callback.getSwitchListener().onInfoUpdated(EditSession.InfoType.FilterThemeList);
        if(result == InfoRequestResult.Success) {
        }
    }

    private void onThemeEffectsLoaded(InfoRequestResult result, List<EffectInfoBase> list) {
        EditInfoHolder holder = callback.getInfoHolder();
        // Same first-result-or-update rule as for filter themes, applied to the theme effect list.
        boolean loaded = holder.getThemeEffectCount() == 0;
        if (result == InfoRequestResult.Success)
            holder.setThemeEffectList(list);
        if (loaded)
            callback.getSwitchListener().onInfoResult(EditSession.InfoType.ThemeEffectList, result);
        else if (result == InfoRequestResult.Success)
            callback.getSwitchListener().onInfoUpdated(EditSession.InfoType.ThemeEffectList);

        if(result == InfoRequestResult.Success) {
        }
    }

    private void postThemeEffectsResult(final InfoRequestResult result, final List<EffectInfoBase> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onThemeEffectsLoaded(result, list);
            }
        });
    }

    private void postFilterThemesResult(final InfoRequestResult result, final List<EffectInfoBase> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFilterThemesLoaded(result, list);
            }
        });
    }


    /**
     * Bound to the constructing thread's Looper, so this loader must be created on a thread that
     * has one.
     */
    private Handler handler = new Handler();

    private ResourceManager getInfoRepository() {
        return ServiceHub.getInstance().getThemeManager();
    }
    /**
     * A null list produces no callback at all, so the listener is not told of that result.
     */
    private void onFilterInfosLoaded(InfoRequestResult result, ArrayList<FilterInfoBase> list) {
        if (list != null) {
            // Works on a shallow copy so removing the no-filter entry leaves ResourceManager's
            // list untouched.
            List<FilterInfoBase> clone = (List<FilterInfoBase>)list.clone();
            List<EffectInfoBase> filters = new ArrayList<EffectInfoBase>();
            // drop the first "no filter" entry before wrapping the rest
            for(FilterInfoBase info : clone) {
                if (info instanceof NoFilterInfo) {
                    clone.remove(info);
                    // Stopping right after the removal avoids modifying the list while the
                    // for-each is still iterating it, which would otherwise throw
                    // ConcurrentModificationException.
                    break;
                }
            }
            for(FilterInfoBase info : clone) {
                filters.add(new FilterThemeInfo((DownloadableFilterInfo)info));
            }
            onFilterThemesLoaded(result, filters);
        }
    }
}
