/*
 * Detects which parts of an edit session's work model are damaged and downloads replacements,
 * writing each result back into the damaged work model. repairIfDamaged runs detectDamage first,
 * which sets one flag per damaged part and counts them. downloadDamagedResources then starts one
 * download per set flag. The download callbacks update per-part progress fields, which
 * reportProgress averages, and each finished download goes through onPartDone, which counts down
 * the pending total. The listener and counters are shared across all these callbacks, and reset
 * clears them between runs.
 */
package com.lorleria.mvpowerui.dataservice.edit;

import android.support.annotation.IntRange;

import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditDamageProcessXKX;
import com.lorleria.mvpowerui.dataservice.Interface.DownloadCallback;
import com.lorleria.mvpowerui.dataservice.info.DownloadableFilterInfo;
import com.lorleria.mvpowerui.dataservice.info.EffectInfoBase;
import com.lorleria.mvpowerui.dataservice.info.FilterThemeInfo;
import com.lorleria.mvpowerui.dataservice.info.MusicRecordInfo;
import com.lorleria.mvpowerui.dataservice.info.MusicThemeInfo;
import com.lorleria.mvpowerui.publish.MVUDownloadListener;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUProjectInfo;

public class EditDamageProcess {

    /**
     * Outcomes passed to the listener's onResult: detectDamage sends Damage when some video is
     * missing, and onPartDone sends Success or Failed.
     */
    public enum DownLoadResult {
        Success,
        Failed,
        Cancelled,
        Damage,
    }

    /**
     * Latest percentage, from 0 to 100, of each of the four downloads. They are volatile because
     * download callbacks write them while reportProgress sums all four, and a part that is not
     * damaged stays at 0.
     */
    private volatile int musicProgress = 0;
    private volatile int musicProgressAlt = 0;
    private volatile int filterProgress = 0;
    private volatile int themeProgress = 0;
    /**
     * Downloads still outstanding: detectDamage adds one per damaged part, and onPartDone
     * subtracts one per success and sets it to 0 on any failure.
     */
    private volatile int pendingDownloads = 0;
    /**
     * Snapshot of the damaged-part count taken at the end of detection. reportProgress uses it as
     * the divisor, so the average stays fixed while pendingDownloads counts down.
     */
    private volatile int totalDamaged = 0;

    /**
     * Which parts need a download. Only detectDamage sets these and downloadDamagedResources reads
     * them, so detection must run first.
     */
    private boolean sourceDamaged = false;
    private boolean musicDamaged = false;
    private boolean filterDamaged = false;
    private boolean themeDamaged = false;

    private EditSession.SessionHost sessionHost;
    /**
     * Damage checker and updater taken from the edit session at construction; every check and
     * every replacement written back goes through it.
     */
    private MVEEditDamageProcessXKX damagedWorkModel;
    private DownloadCallback listener;

    public EditDamageProcess(EditSession.SessionHost sessionHost) {
        this.sessionHost = sessionHost;
        this.damagedWorkModel = this.sessionHost.getEditSession().getDamageProcess();
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    /**
     * Downloads start only if at least one part was counted as damaged. A missing video on its own
     * reports Damage but starts nothing.
     */
    public void repairIfDamaged() {
        if (detectDamage()) {
            downloadDamagedResources();
        }
    }

    /**
     * Drops the listener and clears every counter and flag, so a later repairIfDamaged counts from
     * zero instead of adding to a previous run's counts.
     */
    public void reset() {
        listener = null;
        musicProgress = 0;
        musicProgressAlt = 0;
        filterProgress = 0;
        themeProgress = 0;
        pendingDownloads = 0;
        totalDamaged = 0;
        sourceDamaged = false;
        musicDamaged = false;
        filterDamaged = false;
        themeDamaged = false;
    }

    /**
     * Returns true when any of the source, music, filter or theme parts is damaged, setting the
     * matching flag and adding one to pendingDownloads for each. For example, a damaged filter and
     * a damaged theme with different files give pendingDownloads 2.
     */
    private boolean detectDamage() {
        // Missing videos are reported to the listener as Damage but add nothing to the count, and
        // detection carries on.
        if (!damagedWorkModel.isAllVideoExist() && listener != null) {
            listener.onResult(DownLoadResult.Damage);
        }
        if (damagedWorkModel.isSourceWorkModelDamaged()) {
            sourceDamaged = true;
            ++pendingDownloads;
        }
        if (damagedWorkModel.isEditUpdatedMusicWorkModelDamaged()) {
            musicDamaged = true;
            ++pendingDownloads;
        }
        if (damagedWorkModel.isFilterDamaged()) {
            filterDamaged = true;
            ++pendingDownloads;
        }
        // Both are fetched before the theme check, but the filter's path is read only when
        // filterDamaged is true, because && stops evaluation otherwise.
        MVEFilter damagedFilter = damagedWorkModel.getDamagedFilter();
        MVETheme damagedTheme = damagedWorkModel.getDamagedTheme();
        // A damaged theme sharing the damaged filter's file is repaired by the filter download
        if (!(filterDamaged && damagedFilter.getFilterFilePath().equals(damagedTheme.getThemeFilePath()))) {
            // Reached when the filter is not damaged or its file path differs from the theme's.
            // For example, a filter and a theme both damaged at the same path count as one
            // download, not two.
            if (damagedWorkModel.isThemeDamaged()) {
                themeDamaged = true;
                ++pendingDownloads;
            }
        }

        // Copies the count before any download callback can lower pendingDownloads, so
        // totalDamaged keeps the starting value.
        totalDamaged = new Integer(pendingDownloads);
        return totalDamaged > 0;
    }

    /**
     * Starts one asynchronous download per flag set by detectDamage. Each callback writes its
     * result into damagedWorkModel and then calls onPartDone, and the downloads may finish in any
     * order.
     */
    private void downloadDamagedResources() {
        EditSession es = sessionHost.getEditSession();
        MVUProjectInfo info = es.getProjectInfo();
        if (sourceDamaged) {
            // Both music branches start from the project's current music info.
            MusicRecordInfo mInfo = new MusicRecordInfo(info.getMusicInfo());
            es.getMusicDownloader().downloadMusic(mInfo, es.wrapDownloadListener(new MVUDownloadListener() {
                @Override
                public void onDownloadProgress(@IntRange(from = 0, to = 100) int percentage) {
                    musicProgress = percentage;
                    reportProgress();
                }

                @Override
                public void onDownloadResult(MVUDownloadListener.Result res, Object obj) {
                    // The result object is cast to MVUMusicInfo before the source model is
                    // rebuilt.
                    onMusicDownloaded(res, (MVUMusicInfo) obj);                }

                public void onMusicDownloaded(Result res, MVUMusicInfo obj) {
                    MusicRecordInfo mInfo = new MusicRecordInfo(obj);
                    // A Costar source is rebuilt from its own duration, paths and output ratio, so
                    // the downloaded music is not used for it. Any other source becomes a music
                    // work model that uses the downloaded path and duration and starts at 0.
                    MVEWorkModel sourceWorkModel = damagedWorkModel.getDamagedSourceWorkModel();
                    if (sourceWorkModel instanceof MVEWorkModelCostar) {
                        MVEWorkModelCostar tmp = (MVEWorkModelCostar) sourceWorkModel;
                        MVEWorkModelCostar costarWorkModel =
                                new MVEWorkModelCostar(tmp.getDurationMS(),
                                        tmp.getCostarSrcVideoPath(),
                                        tmp.getCostarScenePath(),
                                        tmp.getOutputRatioX(),
                                        tmp.getOutputRatioY());
                        damagedWorkModel.updateDamagedSourceWorkModel(costarWorkModel);
                    } else {
                        MVEWorkModelMusic musicWorkModel =
                                new MVEWorkModelMusic(mInfo.getMusicPath(), 0, mInfo.getDuration(), null);
                        damagedWorkModel.updateDamagedSourceWorkModel(musicWorkModel);
                    }
                    // Called after the model update whatever res is, so a failure still ends this
                    // part.
                    onPartDone(res);
                }
            }));
        }
        if (musicDamaged) {
            MusicRecordInfo mInfo = new MusicRecordInfo(info.getMusicInfo());
            es.getMusicDownloader().downloadMusic(mInfo, es.wrapDownloadListener(new MVUDownloadListener() {
                @Override
                public void onDownloadProgress(@IntRange(from = 0, to = 100) int percentage) {
                    // Kept apart from musicProgress because both music downloads can run at once
                    // and each counts toward the sum.
                    musicProgressAlt = percentage;
                    reportProgress();
                }

                @Override
                public void onDownloadResult(MVUDownloadListener.Result res, Object obj) {
                    onMusicDownloaded(res, (MVUMusicInfo) obj);
                }

                public void onMusicDownloaded(Result res, MVUMusicInfo obj) {
                    MusicRecordInfo mInfo = new MusicRecordInfo(obj);
                    MVEWorkModelMusic musicWorkModel =
                            new MVEWorkModelMusic(mInfo.getMusicPath(), 0, mInfo.getDuration(), null);
                    // Replaces only the edit-updated music model; the branch above handles the
                    // source model.
                    damagedWorkModel.updateDamagedEditUpdatedMusicWorkModel(musicWorkModel);

                    onPartDone(res);
                }
            }));
        }
        if (filterDamaged) {
            // Filter and theme downloads go straight to the session, without the
            // wrapDownloadListener used for the music downloads.
            es.downloadFilter(info.getFilterId(), new MVUDownloadListener() {
                @Override
                public void onDownloadProgress(@IntRange(from = 0, to = 100) int percentage) {
                    filterProgress = percentage;
                    reportProgress();
                }

                @Override
                public void onDownloadResult(Result res, Object obj) {
                    // The result is cast to DownloadableFilterInfo and converted before onPartDone
                    // looks at res.
                    MVEFilter filter = ((DownloadableFilterInfo) obj).toFilter();
                    damagedWorkModel.updateDamagedFilter(filter);
                    onPartDone(res);
                }
            });
        }
        if (themeDamaged) {
            // Downloads the project's theme, passing along whether the project uses a filter
            // theme.
            es.downloadTheme(info.getThemeId(), info.isFilterTheme(), new MVUDownloadListener() {
                @Override
                public void onDownloadProgress(@IntRange(from = 0, to = 100) int percentage) {
                    themeProgress = percentage;
                    reportProgress();
                }

                @Override
                public void onDownloadResult(MVUDownloadListener.Result res, Object obj) {
                    EffectInfoBase info = (EffectInfoBase) obj;
                    // An enabled info is treated as a FilterThemeInfo and any other as a
                    // MusicThemeInfo. Either one is converted to an MVETheme and written back.
                    MVETheme filterTheme = info.isEnabled() ? ((FilterThemeInfo) info).toTheme() : ((MusicThemeInfo) info).toTheme();
                    damagedWorkModel.updateDamagedTheme(filterTheme);
                    onPartDone(res);
                }
            });
        }
    }

    private void reportProgress() {
        // Average percentage over the damaged parts: the four fields are summed and divided by
        // totalDamaged using integer division. For example, a filter at 50 and a theme at 100 with
        // totalDamaged 2 give 150 / 2 = 75.
        int totalProgress = musicProgress + musicProgressAlt + filterProgress + themeProgress;
        // The zero check stops the division from throwing when nothing was counted as damaged.
        if (listener != null && totalDamaged != 0) {
            listener.onProgress(totalProgress / totalDamaged);
        }
    }

    /**
     * Counts finished downloads. Success is reported once the last pending part succeeds, and any
     * other result reports Failed at once.
     */
    private void onPartDone(MVUDownloadListener.Result res) {
        if (res == MVUDownloadListener.Result.Success) {
            --pendingDownloads;
            if (listener != null && pendingDownloads == 0) {
                listener.onResult(DownLoadResult.Success);
            }
        } else {
            // After the count is zeroed, a later success decrements it to -1, so Success is never
            // reported after a failure. A further failure reports Failed again.
            pendingDownloads = 0;
            if (listener != null) {
                listener.onResult(DownLoadResult.Failed);
            }
        }
    }
}
