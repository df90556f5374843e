/*
 * Fetches video theme lists over the network through RetrofitClient and passes them to callbacks,
 * in the same order as the filter repository: onFinish first, then a subscription kept in the
 * shared disposables. Code 1 stores and reports the new list with 10002. A null response or code
 * 202 reports the previously stored list with 10001. Other codes, and errors, report only
 * onProgress(-10001).
 */
package com.lorleria.mvpowerui.dataservice.repository;

import android.content.Context;

import com.lorleria.mvpowerui.dataservice.Interface.ThemeCallback;
import com.lorleria.mvpowerui.dataservice.Interface.ThemeLoadCallback;
import com.lorleria.mvpowerui.dataservice.net.RetrofitClient;
import com.lorleria.mvpowerui.dataservice.net.data.ThemeInfoBaseParam;
import com.lorleria.mvpowerui.dataservice.net.data.ThemeParam;
import com.lorleria.mvpowerui.dataservice.net.data.VideoThemeItem;
import com.lorleria.mvpowerui.dataservice.net.data.VideoThemeRes;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class VideoThemeRepository extends BaseDataService{

    /**
     * Last list from loadVideoThemes, empty until a code 1 response arrives.
     */
    private List<VideoThemeItem> themeList = new ArrayList<>();

    /**
     * Last list from loadVideoThemesByIds, kept apart so each load falls back to its own data.
     */
    private List<VideoThemeItem> idThemeList = new ArrayList<>();

    public VideoThemeRepository(Context context) {
        super(context);
    }

    public void loadVideoThemes(final ThemeLoadCallback callback) {
        // onFinish runs before the request starts.
        callback.onFinish();
        ThemeParam param = new ThemeParam(context);
        Disposable requestThemes = RetrofitClient.getInstance().requestTheme(param).subscribe(new Consumer<VideoThemeRes>() {
            @Override
            public void accept(VideoThemeRes videoThemeRes) throws Exception {
                handleResponse(videoThemeRes);
            }

            public void handleResponse(VideoThemeRes videoThemeRes) throws Exception {
                // A null response is handled like code 202 rather than dereferenced.
                if (videoThemeRes != null && videoThemeRes.getCode() != 202) {
                    if (videoThemeRes.getCode() == 1) {
                        // Replaces the stored list with the response data as given.
                        themeList = videoThemeRes.getData();
                        callback.onProgress(0);
                        callback.onThemeList(themeList, 10002);
                    } else {
                        callback.onProgress(-10001);
                    }
                } else {
                    callback.onProgress(0);
                    callback.onThemeList(themeList, 10001);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) throws Exception {
                // The error is dropped; only the -10001 progress value reaches the callback.
                callback.onProgress(-10001);
            }
        });
        disposables.add(requestThemes);
    }


    /**
     * Requests themes by id with type 1 through requestThemeItems, whereas loadVideoThemes uses
     * requestTheme with no ids.
     */
    public void loadVideoThemesByIds(final ThemeCallback callback, final List<Integer> ids) {
        callback.onFinish();
        ThemeInfoBaseParam param = new ThemeInfoBaseParam(context);
        param.setIds(ids);
        param.setType(1);
        Disposable requestThemes = RetrofitClient.getInstance().requestThemeItems(param).subscribe(new Consumer<VideoThemeRes>() {
            @Override
            public void accept(VideoThemeRes videoThemeRes) throws Exception {
                handleResponse(videoThemeRes);
            }

            public void handleResponse(VideoThemeRes videoThemeRes) throws Exception {
                if (videoThemeRes != null && videoThemeRes.getCode() != 202) {
                    if (videoThemeRes.getCode() == 1) {
                        idThemeList = videoThemeRes.getData();
                        callback.onProgress(0);
                        callback.onThemeList(idThemeList, 10002);
                    } else {
                        callback.onProgress(-10001);
                    }
                } else {
                    callback.onProgress(0);
                    // Reports whatever an earlier id request stored, which is the empty list if
                    // none has succeeded.
                    callback.onThemeList(idThemeList, 10001);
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
        disposables.add(requestThemes);
    }
}
