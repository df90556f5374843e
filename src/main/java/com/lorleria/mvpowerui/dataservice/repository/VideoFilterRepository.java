/*
 * Fetches video filter lists over the network through RetrofitClient and hands them to callbacks.
 * Each load calls onFinish on the callback first, then subscribes to the request and keeps the
 * subscription in the shared disposables. A response with code 1 stores the new list in a field
 * and reports it with 10002. A null response or code 202 reports the list stored by an earlier
 * call with 10001. Any other code, or an error, reports only onProgress(-10001).
 */
package com.lorleria.mvpowerui.dataservice.repository;

import android.content.Context;

import com.lorleria.mvpowerui.dataservice.Interface.FilterCallback;
import com.lorleria.mvpowerui.dataservice.Interface.FilterLoadCallback;
import com.lorleria.mvpowerui.dataservice.net.RetrofitClient;
import com.lorleria.mvpowerui.dataservice.net.data.ThemeFilterRes;
import com.lorleria.mvpowerui.dataservice.net.data.ThemeInfoBaseParam;
import com.lorleria.mvpowerui.dataservice.net.data.ThemeParam;
import com.lorleria.mvpowerui.dataservice.net.data.VideoFilterItem;
import com.lorleria.mvpowerui.dataservice.net.data.VideoThemeItem;
import com.lorleria.mvpowerui.dataservice.net.data.VideoThemeRes;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class VideoFilterRepository extends BaseDataService {

    /**
     * Filters found under theme items with relatetype 1. The list starts empty and is kept between
     * calls, so fallback responses return the last list loaded.
     */
    private List<VideoFilterItem> themeFilterItems = new ArrayList<>();

    /**
     * Filters last returned by loadFiltersByIds, reused the same way on fallback responses.
     */
    private List<VideoFilterItem> filterItems = new ArrayList<>();

    public VideoFilterRepository(Context context) {
        super(context);
    }

    public void loadThemeFilters(final FilterLoadCallback callback) {
        // onFinish is called before the request is even made, not when the response arrives.
        callback.onFinish();
        ThemeParam param = new ThemeParam(context);
        Disposable requestFilters = RetrofitClient.getInstance().requestTheme(param).subscribe(new Consumer<VideoThemeRes>() {
            @Override
            public void accept(VideoThemeRes videoThemeRes) throws Exception {
                handleResponse(videoThemeRes);
            }

            public void handleResponse(VideoThemeRes videoThemeRes) throws Exception {
                // null is tested before getCode, so a missing response takes the fallback branch
                // instead of throwing.
                if (null != videoThemeRes && videoThemeRes.getCode() != 202) {
                    if (videoThemeRes.getCode() == 1) {
                        if (videoThemeRes.getData() != null) {
                            int listSize = videoThemeRes.getData().size();
                            for (int i = 0; i < listSize; i++) {
                                VideoThemeItem themeItem = videoThemeRes.getData().get(i);
                                // Each matching item with a non-null list replaces the stored
                                // list, so when several items have relatetype 1 the last one wins.
                                // If none match, the earlier list is reported unchanged.
                                if (themeItem.getRelatetype() == 1){
                                    if (themeItem.getFilterList() != null) {
                                        themeFilterItems = themeItem.getFilterList();
                                    }
                                }
                            }
                        }
                        callback.onProgress(0);
                        callback.onFilterList(themeFilterItems, 10002);
                    } else {
                        // For codes other than 1 and 202, neither the new list nor the stored one
                        // is sent.
                        callback.onProgress(-10001);
                    }
                } else {
                    callback.onProgress(0);
                    callback.onFilterList(themeFilterItems, 10001);
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) throws Exception {
                // Errors report the same -10001 value as an unexpected code, and the throwable
                // itself is not passed on.
                callback.onProgress(-10001);
            }

        });
        disposables.add(requestFilters);
    }

    /**
     * Same flow as loadThemeFilters, but it requests filters for the given ids with type 2 and
     * takes the response data as the whole list.
     */
    public void loadFiltersByIds(final FilterCallback callback, final List<Integer> ids) {
        callback.onFinish();
        ThemeInfoBaseParam param = new ThemeInfoBaseParam(context);
        param.setIds(ids);
        param.setType(2);
        Disposable requestFilters = RetrofitClient.getInstance().requestThemeFilter(param).subscribe(new Consumer<ThemeFilterRes>() {
            @Override
            public void accept(ThemeFilterRes videoThemeRes) throws Exception {
                handleResponse(videoThemeRes);
            }

            public void handleResponse(ThemeFilterRes videoThemeRes) throws Exception {
                if (videoThemeRes != null && videoThemeRes.getCode() != 202) {
                    if (videoThemeRes.getCode() == 1) {
                        // Stored as returned, so a null data list also becomes the fallback for
                        // later calls.
                        filterItems = videoThemeRes.getData();
                        callback.onProgress(0);
                        callback.onFilterList(filterItems, 10002);
                    } else {
                        callback.onProgress(-10001);
                    }
                } else {
                    callback.onProgress(0);
                    callback.onFilterList(filterItems, 10001);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) throws Exception {
                callback.onProgress(-10001);
            }

        });

        disposables.add(requestFilters);
    }
}
