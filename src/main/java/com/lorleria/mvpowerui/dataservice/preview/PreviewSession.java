/*
 * Runs one record screen. The constructor builds a PreviewState, makes the four controllers over
 * one shared PreviewHost, registers itself as current and initialises the camera preview; start()
 * then launches the list loads. The controllers report through statusListener, which records each
 * list's InfoLoadStatus, chains follow-up work and forwards every result to the screen's listener.
 * Music, filter and sticker choices all follow one shape: store the choice in the state, then
 * switch at once if its files are present, or download first and switch on the download result.
 * Beauty values live in ServiceHub's BeautyParams and go to the preview on each change, and
 * release() drops the current reference, the event subscription and the listener.
 */
package com.lorleria.mvpowerui.dataservice.preview;

import android.content.Context;

import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEMaterialApplyListener;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoRecordListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerui.dataservice.Interface.SimpleCallback;
import com.lorleria.mvpowerui.dataservice.cache.BeautyParams;
import com.lorleria.mvpowerui.dataservice.cache.ServiceHub;
import com.lorleria.mvpowerui.dataservice.info.DownloadableFilterInfo;
import com.lorleria.mvpowerui.dataservice.info.DownloadableItemInfo;
import com.lorleria.mvpowerui.dataservice.info.FilterInfoBase;
import com.lorleria.mvpowerui.dataservice.info.InfoRequestResult;
import com.lorleria.mvpowerui.dataservice.info.ItemInfoBase;
import com.lorleria.mvpowerui.dataservice.info.MusicItem;
import com.lorleria.mvpowerui.dataservice.info.MusicRecordInfo;
import com.lorleria.mvpowerui.dataservice.info.StickerCategoryInfoBase;
import com.lorleria.mvpowerui.dataservice.info.TipInfo;
import com.lorleria.mvpowerui.event.bus.RxEventBus;
import com.lorleria.mvpowerui.publish.MVUConfigure;
import com.lorleria.mvpowerui.publish.MVUDownloadListener;
import com.lorleria.mvpowerui.publish.SenseARInitStateChangeEvent;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUPreviewActivityCreateInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUSenseARInitializer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The record screen's session: the state, the camera preview and the four controllers (music,
 * filter, sticker, record) joined around one host. The screen talks to this class only; results
 * come back through its PreviewListener. One session is current at a time (getCurrent).
 */
public class PreviewSession {

    /**
     * The three lists whose load status is tracked; requestInfo maps each one to a load on a
     * single controller.
     */
    public enum InfoType {
        FilterList, RecMusicList, StickerCategoryList
    }

    /**
     * A list is None before any request, Loading after requestInfo, and then Loaded or Failed once
     * statusListener records the result.
     */
    public enum InfoLoadStatus {
        None, Loading, Loaded, Failed
    }

    public enum SwitchType {
        Filter, Music, Sticker
    }

    /**
     * Outcome of a switch; the download paths in this class produce only Success or Failed, never
     * NetworkInvalid.
     */
    public enum SwitchResult {
        Success, Failed, NetworkInvalid
    }

    /**
     * Results of the session's loads and switches, delivered on the main thread.
     */
    public interface PreviewListener {
        /** First result of a list load, whatever its outcome. */
        void onInfoResult(InfoType type, InfoRequestResult result);

        /** A later, successful reload of a filter list. */
        void onInfoLoaded(InfoType type);

        /** A later, successful reload of the music or sticker category list. */
        void onInfoReady(InfoType type);

        /** First result of the items of one sticker category. */
        void onItemsResult(String categoryId, InfoRequestResult result);

        void onSwitchResult(SwitchType type, SwitchResult result);

        void onMaterialApplyFailed(MVEMaterialApplyListener.FailType type);
    }

    /**
     * What the controllers read from the session. Both name sets are the ones the controllers
     * call.
     */
    public interface PreviewHost {
        PreviewState getPreviewState();

        PreviewState getState();

        MVECameraPreview getCameraPreview();

        MVECameraPreview getPreview();

        PreviewListener getPreviewListener();

        PreviewListener getListener();

        PreviewSession getSession();
    }

    /**
     * Holds the session made last and not yet released; a newer constructor overwrites it, and
     * release clears it only while it still points at that session.
     */
    private static PreviewSession current;

    /**
     * The application context is stored instead of the screen's own context, so the static current
     * reference does not hold the screen.
     */
    private Context context;
    private PreviewState state;
    private MVECameraPreview preview;
    private PreviewListener listener;
    /**
     * A missing key means None; requestInfo writes Loading, and statusListener writes Loaded or
     * Failed.
     */
    private Map<InfoType, InfoLoadStatus> loadStatus = new EnumMap<>(InfoType.class);
    private FilterPresenter filterPresenter;
    private MusicPreviewController musicController;
    private StickerPreviewController stickerController;
    private RecordController recordController;
    /**
     * Created in start and disposed in release; it stays null if start was never called.
     */
    private Disposable senseArStates;

    /**
     * Status-keeping listener between the controllers and the screen's listener.
     */
    private final PreviewListener statusListener = new PreviewListener() {
        @Override
        public void onInfoResult(InfoType type, InfoRequestResult result) {
            // Any result other than Success, NetworkInvalid included, is recorded as Failed.
            loadStatus.put(type, result == InfoRequestResult.Success ? InfoLoadStatus.Loaded : InfoLoadStatus.Failed);
            // On a successful music load with nothing chosen yet, the default music is made
            // current, which also switches the preview to it.
            if (type == InfoType.RecMusicList && result == InfoRequestResult.Success
                    && state.getCurrentMusic() == null) {
                setCurrentMusic(state.getDefaultMusic());
            }
            // The category list alone does not fill the panel, so the stickers of the current
            // category are loaded next; if no category is current, none load.
            if (type == InfoType.StickerCategoryList && result == InfoRequestResult.Success) {
                loadCurrentStickers();
            }
            // listener is null after release, so results that arrive late are recorded but not
            // forwarded.
            if (listener != null) {
                listener.onInfoResult(type, result);
            }
        }

        @Override
        public void onInfoLoaded(InfoType type) {
            // Later reloads report only success, so the status goes straight to Loaded.
            loadStatus.put(type, InfoLoadStatus.Loaded);
            if (listener != null) {
                listener.onInfoLoaded(type);
            }
        }

        @Override
        public void onInfoReady(InfoType type) {
            loadStatus.put(type, InfoLoadStatus.Loaded);
            if (listener != null) {
                listener.onInfoReady(type);
            }
        }

        // Item results change no status; the map tracks the three lists only.
        @Override
        public void onItemsResult(String categoryId, InfoRequestResult result) {
            if (listener != null) {
                listener.onItemsResult(categoryId, result);
            }
        }

        @Override
        public void onSwitchResult(SwitchType type, SwitchResult result) {
            if (listener != null) {
                listener.onSwitchResult(type, result);
            }
        }

        @Override
        public void onMaterialApplyFailed(MVEMaterialApplyListener.FailType type) {
            if (listener != null) {
                listener.onMaterialApplyFailed(type);
            }
        }
    };

    /**
     * One host is shared by all four controllers. Both name sets return the same objects, and the
     * listener it hands out is always statusListener rather than the screen's, so every controller
     * result passes through the status bookkeeping first.
     */
    private final PreviewHost host = new PreviewHost() {
        @Override
        public PreviewState getPreviewState() {
            return state;
        }

        @Override
        public PreviewState getState() {
            return state;
        }

        @Override
        public MVECameraPreview getCameraPreview() {
            return preview;
        }

        @Override
        public MVECameraPreview getPreview() {
            return preview;
        }

        @Override
        public PreviewListener getPreviewListener() {
            return statusListener;
        }

        @Override
        public PreviewListener getListener() {
            return statusListener;
        }

        @Override
        public PreviewSession getSession() {
            return PreviewSession.this;
        }
    };

    /**
     * Must be made on the main thread (the controllers bind Handlers to it). The preview is
     * initialised here with the original-sound model of the project or create info's longest
     * record time; the music list then switches it.
     */
    public PreviewSession(Context context, MVUPreviewActivityCreateInfo createInfo, MVECameraPreview preview,
                          PreviewListener listener) throws MVEException {
        this.context = context.getApplicationContext();
        this.preview = preview;
        this.listener = listener;
        state = new PreviewState(createInfo);
        // Without create info, no sticker category or sticker is pending.
        if (createInfo != null) {
            // The pending sticker category and sticker are carried in these two fields, where
            // StickerPreviewController reads them.
            state.setPendingStickerCategoryId(createInfo.getStickerCategoryId());
            state.setPendingStickerId(createInfo.getStickerId());
        }
        // All four controllers get the same host. None of them loads anything here; the lists load
        // only when start() is called.
        filterPresenter = new FilterPresenter(host);
        musicController = new MusicPreviewController(host);
        stickerController = new StickerPreviewController(host);
        recordController = new RecordController(host);
        // From this point on, getCurrent and getContext resolve to this session.
        current = this;
        // An edited project brings its own work model. Otherwise an original-sound model is built
        // from the default music's longest time.
        MVEWorkModel model = state.getEditProject() != null ? state.getEditProject().getSourceWorkModel() : null;
        if (model == null) {
            model = new com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal(state.getDefaultMusic().getMaxDuration());
        }
        // init may throw MVEException, which propagates out of the constructor.
        preview.init(model, MVEConfigureHolder.recordSetting(), state.getRecordInfo());
        BeautyParams beauty = ServiceHub.getInstance().getBeautyParams();
        // Beauty params are optional; without them, no face beauty values are pushed to the
        // preview here.
        if (beauty != null) {
            preview.setFaceBeautyParameters(beauty.getFilter());
        }
        // Recording is enabled only after the preview has been initialised; canStartRecord checks
        // this flag first.
        state.setRecordEnabled(true);
    }

    public static PreviewSession getCurrent() {
        return current;
    }

    public static Context getContext() {
        // Falls back to the app configure's context when no session is current, so static callers
        // still get a context before the first session and after release.
        return current != null ? current.context : ServiceHub.getAppConfigure().getApplicationContext();
    }

    public Context getApplicationContext() {
        return context;
    }

    public PreviewState getPreviewState() {
        return state;
    }

    public MVECameraPreview getCameraPreview() {
        return preview;
    }

    /**
     * Starts the three list loads (music, filters, sticker categories).
     */
    public void start() {
        // Each list is marked Loading before its controller is asked to load, so a result that
        // arrives during the call still overwrites that status.
        requestInfo(InfoType.RecMusicList);
        requestInfo(InfoType.FilterList);
        requestInfo(InfoType.StickerCategoryList);
        // Sticker categories asked while the sticker SDK signs in are asked again when it answers.
        senseArStates = RxEventBus.getInstance().subscribeType(SenseARInitStateChangeEvent.class,
                new Consumer<SenseARInitStateChangeEvent>() {
                    @Override
                    public void accept(SenseARInitStateChangeEvent event) {
                        // Only Auth events matter, and only while categories are still Loading; a
                        // category list that has already loaded or failed is not asked for again.
                        if (event.getStateChangeType() == MVUSenseARInitializer.StateChangeType.Auth
                                && getInfoLoadStatus(InfoType.StickerCategoryList) == InfoLoadStatus.Loading) {
                            requestInfo(InfoType.StickerCategoryList);
                        }
                    }
                });
    }

    public void release() {
        // A newer session may already be current, so only this session's own reference is cleared.
        if (current == this) {
            current = null;
        }
        if (senseArStates != null) {
            senseArStates.dispose();
        }
        // With listener null, statusListener still records statuses but forwards nothing.
        listener = null;
    }

    // ---- lists

    public InfoLoadStatus getInfoLoadStatus(InfoType type) {
        InfoLoadStatus status = loadStatus.get(type);
        // A type that was never requested reads None.
        return status == null ? InfoLoadStatus.None : status;
    }

    public void requestInfo(InfoType type) {
        // The status is set before the load begins; calling this again restarts the load, and the
        // status stays Loading until a result arrives.
        loadStatus.put(type, InfoLoadStatus.Loading);
        switch (type) {
            case FilterList:
                filterPresenter.loadFilters();
                break;
            case RecMusicList:
                musicController.load();
                break;
            case StickerCategoryList:
                stickerController.loadStickerCategories();
                break;
        }
    }

    public void reloadInfo(InfoType type) {
        requestInfo(type);
    }

    /**
     * Called by the music controller when a list arrives while the original sound is muted.
     */
    public void refresh() {
        // Does nothing when a music item is already chosen, so the user's pick survives a list
        // refresh.
        if (state.getCurrentMusic() == null) {
            setCurrentMusic(state.getDefaultMusic());
        }
    }

    // ---- music

    public MusicItem getMusicItem() {
        return state.getCurrentMusic();
    }

    public MusicItem getMusic() {
        return state.getCurrentMusic();
    }

    public List<MusicItem> getMusicList() {
        return state.getMusicList();
    }

    /**
     * Makes the item current and switches the preview to it, after downloading its track when
     * needed. A failed download is reported as a failed music switch.
     */
    public void setCurrentMusic(final MusicItem item) {
        // A null item is ignored, and the current music is kept.
        if (item == null) {
            return;
        }
        // The state changes before the switch result comes back, so getMusic returns the new item
        // even while its download is running or after it fails.
        state.setCurrentMusic(item);
        // An item that is not a MusicRecordInfo has no track to fetch, so it switches at once.
        if (item.isDownloaded() || !(item instanceof MusicRecordInfo)) {
            musicController.postSwitchMusic(SwitchResult.Success, item);
        } else {
            ServiceHub.getInstance().getResourceCache().downloadMusic((MusicRecordInfo) item,
                    new MVUDownloadListener<MVUMusicInfo>() {
                        // Progress of a music download is not passed on anywhere.
                        @Override
                        public void onDownloadProgress(int percent) {
                        }

                        @Override
                        public void onDownloadResult(Result result, MVUMusicInfo info) {
                            // Any download result other than Success switches the music as Failed.
                            musicController.postSwitchMusic(result == Result.Success ? SwitchResult.Success
                                    : SwitchResult.Failed, item);
                        }
                    });
        }
    }

    public void selectMusic(MusicItem item) {
        musicController.selectMusic(item);
    }

    // ---- filters and beauty

    public List<FilterInfoBase> getFilterList() {
        return state.getFilterList();
    }

    public FilterInfoBase getCurrentFilter() {
        return state.getCurrentFilter();
    }

    public FilterInfoBase getFilter() {
        return state.getCurrentFilter();
    }

    public void setPendingFilter(FilterInfoBase filter) {
        state.setPendingFilter(filter);
    }

    /**
     * A filter whose files are here switches at once; otherwise it is downloaded first.
     */
    public void applyFilter(final FilterInfoBase filter) {
        // A null filter is ignored, and the current filter is kept.
        if (filter == null) {
            return;
        }
        // The filter becomes current before its files exist, so setFilterValue leaves it alone
        // until it is downloaded.
        state.setCurrentFilter(filter);
        // Default filters have no files to fetch.
        if (filter.isDefault() || filter.isDownloaded()) {
            filterPresenter.applyFilterLater(SwitchResult.Success, filter);
        } else {
            // The listener inside downloadFilter applies the filter on the result; no outside
            // listener is passed here.
            downloadFilter(filter.getId(), null);
        }
    }

    public boolean needsDownload(long filterId) {
        FilterInfoBase filter = ServiceHub.getInstance().getThemeManager().getFilter(filterId);
        // An id the theme manager does not know gives false, the same answer as a filter that
        // needs nothing.
        return filter != null && !filter.isDefault() && !filter.isDownloaded();
    }

    public void downloadFilter(long filterId, final MVUDownloadListener listener) {
        final FilterInfoBase filter = ServiceHub.getInstance().getThemeManager().getFilter(filterId);
        // An unknown id, or a filter that cannot be downloaded, returns here without calling the
        // listener at all.
        if (!(filter instanceof DownloadableFilterInfo)) {
            return;
        }
        ServiceHub.getInstance().getThemeManager().downloadFilter((DownloadableFilterInfo) filter,
                new MVUDownloadListener<DownloadableFilterInfo>() {
                    @Override
                    public void onDownloadProgress(int percent) {
                        if (listener != null) {
                            listener.onDownloadProgress(percent);
                        }
                    }

                    @Override
                    public void onDownloadResult(Result result, DownloadableFilterInfo info) {
                        // The filter is applied before the outside listener hears the result, and
                        // a failed download is reported as a Failed switch.
                        filterPresenter.applyFilterLater(result == Result.Success ? SwitchResult.Success
                                : SwitchResult.Failed, filter);
                        if (listener != null) {
                            listener.onDownloadResult(result, info);
                        }
                    }
                });
    }

    /**
     * Filter strength in percent: 100 is full strength.
     */
    public void setFilterValue(int value) {
        FilterInfoBase filter = state.getCurrentFilter();
        // Only a downloaded DownloadableFilterInfo takes the value; otherwise the call does
        // nothing. The stored percent is 100 minus value, so a value of 30 stores 70, and the
        // filter rebuilt from that percent is sent to the preview.
        if (filter instanceof DownloadableFilterInfo && filter.isDownloaded()) {
            ((DownloadableFilterInfo) filter).setPercent(100 - value);
            preview.setFilter(((DownloadableFilterInfo) filter).toFilter());
        }
    }

    public int getThinValue() {
        // The scale given to toPercent is twice the default strength, and setThinValue passes the
        // same doubled scale to fromPercent, so a value that is set reads back the same way.
        return BeautyParams.toPercent(beauty().getThinFace(), BeautyParams.defaultThinStrength * 2);
    }

    public void setThinValue(int value) {
        // This uses the same doubled scale as the getter, and the changed params are sent to the
        // preview at once.
        beauty().setThinFace(BeautyParams.fromPercent(value, BeautyParams.defaultThinStrength * 2));
        preview.setFaceBeautyParameters(beauty().getFilter());
    }

    public int getEyesValue() {
        // The eyes value uses twice the default eye strength as its scale, matching setEyesValue.
        return BeautyParams.toPercent(beauty().getEyesFace(), BeautyParams.defaultEyeStrength * 2);
    }

    public void setEyesValue(int value) {
        beauty().setEyesFace(BeautyParams.fromPercent(value, BeautyParams.defaultEyeStrength * 2));
        preview.setFaceBeautyParameters(beauty().getFilter());
    }

    public int getSkinValue() {
        // The skin value has no scale conversion: the stored beauty face value is returned as it
        // is.
        return beauty().getBeautyFace();
    }

    public void setSkinValue(int value) {
        // The value is stored unconverted and pushed to the preview right away.
        beauty().setBeautyFace(value);
        preview.setFaceBeautyParameters(beauty().getFilter());
    }

    /**
     * These three getters are aliases of the thin, eyes and skin getters under the names that
     * other callers use.
     */
    public int getBeautySkin() {
        return getSkinValue();
    }

    public int getBeautySlimface() {
        return getThinValue();
    }

    public int getBeautyLargeEye() {
        return getEyesValue();
    }

    // ---- the same controls under the names of the older custom-view panels (view/preview)

    public void loadInfo(InfoType type) {
        requestInfo(type);
    }

    public void setFilterStrength(int value) {
        setFilterValue(value);
    }

    public int getFaceThinProgress() {
        return getThinValue();
    }

    public void setFaceThinStrength(int value) {
        setThinValue(value);
    }

    public int getEyesProgress() {
        return getEyesValue();
    }

    public void setEyesStrength(int value) {
        setEyesValue(value);
    }

    public int getSkinProgress() {
        return getSkinValue();
    }

    public void setSkinStrength(int value) {
        setSkinValue(value);
    }

    public MVEWorkModel getWorkModel() {
        return preview.getWorkModel();
    }

    public boolean setWorkModel(MVEWorkModel workModel) {
        // Returns whatever the preview reports; the session's state is not touched.
        return preview.setWorkModel(workModel);
    }

    /**
     * Face beauty preset of the sticker panel: 0 default, 1 smooth, 2 strong.
     */
    public int getStickerLevel() {
        // Returns the preset that BeautyParams holds for all its values at once.
        return beauty().getAllParams();
    }

    public void setStickerLevel(int level) {
        // The preset replaces all beauty values together, and the preview then gets
        // getCurrentFilter, not the getFilter that the other beauty setters send.
        beauty().setAllParams(level);
        preview.setFaceBeautyParameters(beauty().getCurrentFilter());
    }

    public StickerCategoryInfoBase getSelectedStickerCategory() {
        return state.getCurrentSticker();
    }

    public List<StickerCategoryInfoBase> getStickerCategoryList() {
        return state.getStickerCategories();
    }

    /**
     * Makes the category current and loads its stickers.
     */
    public void loadStickerCategory(StickerCategoryInfoBase category) {
        // A null category is ignored; the current category and its stickers stay as they are.
        if (category != null) {
            state.setCurrentSticker(category);
            stickerController.loadStickers(category.getCategoryId());
        }
    }

    public void selectStickerCategory(StickerCategoryInfoBase category) {
        loadStickerCategory(category);
    }

    private BeautyParams beauty() {
        // The params are read from ServiceHub on each call, so every beauty getter and setter uses
        // whatever params ServiceHub holds at that moment.
        return ServiceHub.getInstance().getBeautyParams();
    }

    // ---- stickers

    public List<StickerCategoryInfoBase> getStickerCategories() {
        return state.getStickerCategories();
    }

    public StickerCategoryInfoBase getCurrentStickerCategory() {
        return state.getCurrentSticker();
    }

    public void setCurrentSticker(StickerCategoryInfoBase category) {
        state.setCurrentSticker(category);
    }

    public List<ItemInfoBase> getStickerList(String categoryId) {
        return state.getItems(categoryId);
    }

    public ItemInfoBase getSelectedSticker() {
        return state.getCurrentEffect();
    }

    public ItemInfoBase getSticker() {
        return state.getCurrentEffect();
    }

    public ItemInfoBase getStickInfo() {
        return state.getCurrentEffect();
    }

    public TipInfo getTipInfo() {
        ItemInfoBase effect = state.getCurrentEffect();
        // With no current sticker the tip is null; otherwise it is looked up by the sticker's id.
        return effect == null ? null : ServiceHub.getInstance().getEditCore().getInfo(effect.getId());
    }

    /**
     * Makes the sticker current. One that is here is applied; another is downloaded, and the
     * callback is told so the list can follow the download.
     */
    public void selectSticker(ItemInfoBase item, SimpleCallback callback) {
        setCurrentEffect(item, callback);
    }

    public void setCurrentEffect(final ItemInfoBase item, SimpleCallback callback) {
        // A null item is ignored, and the current effect stays.
        if (item == null) {
            return;
        }
        // The sticker becomes current before any download, so getSticker returns it even while its
        // files are still being fetched.
        state.setCurrentEffect(item);
        // Default and downloaded stickers switch at once, and the callback is not called for them.
        if (item.isDefault() || item.isDownloaded()) {
            stickerController.switchSticker(SwitchResult.Success, item);
        } else {
            // This cast requires that any sticker which is neither default nor downloaded is a
            // DownloadableItemInfo. No outside listener is passed, so only the sticker switch
            // follows the download result.
            ServiceHub.getInstance().getEffectService().startDownload((DownloadableItemInfo) item,
                    stickerDownloadListener(item, null));
            // The callback fires once the download has started, not when it ends.
            if (callback != null) {
                callback.onDone();
            }
        }
    }

    public boolean isStickerDownloading(String id) {
        return ServiceHub.getInstance().getEffectService().isDownloading(id);
    }

    /**
     * The list's listener replaces the session's own, so the session's apply step goes with it.
     */
    public void addStickerDownloadListener(String id, MVUDownloadListener listener) {
        // For an unknown id the item may be null; the wrapped listener then skips the switch and
        // only forwards progress and the result.
        ItemInfoBase item = ServiceHub.getInstance().getEffectService().getItem(id);
        ServiceHub.getInstance().getEffectService().addDownloadListener(id, stickerDownloadListener(item, listener));
    }

    /**
     * Wraps an optional outside listener. Progress is forwarded; on the result, the sticker is
     * switched first, as Success or Failed, and only then is the outside listener told.
     */
    private MVUDownloadListener<DownloadableItemInfo> stickerDownloadListener(final ItemInfoBase item,
                                                                             final MVUDownloadListener listener) {
        return new MVUDownloadListener<DownloadableItemInfo>() {
            @Override
            public void onDownloadProgress(int percent) {
                if (listener != null) {
                    listener.onDownloadProgress(percent);
                }
            }

            @Override
            public void onDownloadResult(Result result, DownloadableItemInfo info) {
                if (item != null) {
                    stickerController.switchSticker(result == Result.Success ? SwitchResult.Success
                            : SwitchResult.Failed, item);
                }
                if (listener != null) {
                    listener.onDownloadResult(result, info);
                }
            }
        };
    }

    private void loadCurrentStickers() {
        // The current category is read at the moment the category list arrives; if none is set,
        // nothing loads.
        StickerCategoryInfoBase category = state.getCurrentSticker();
        if (category != null) {
            stickerController.loadStickers(category.getCategoryId());
        }
    }

    // ---- recording

    public float getSpeed() {
        return state.getPlaybackSpeed();
    }

    public void setSpeed(float speed) {
        state.setPlaybackSpeed(speed);
    }

    public int getRecordSource() {
        // Returns 1 when the state carries project info, otherwise 0.
        return state.getProjectInfo() != null ? 1 : 0;
    }

    public boolean isFrontCamera() {
        return preview.isCurrentFrontCamera();
    }

    public MVERecordVideoInfo getRecordVideoInfo() {
        return preview.getCurRecordVideoInfo();
    }

    public int getSegmentCount() {
        MVERecordVideoInfo info = getRecordVideoInfo();
        // No record info yet counts as zero segments.
        return info == null ? 0 : info.getVideoSegmentCount();
    }

    public boolean isRecording() {
        return preview.isVideoRecording();
    }

    public boolean isPlaying() {
        return preview.isAudioPlaying();
    }

    public void stopPlaying() {
        preview.stopPlayAudio();
    }

    /**
     * Recording may start while enabled and not recording, until the recorded time reaches the
     * work model's longest time.
     */
    public boolean canStartRecord() {
        // Recording is refused while it is disabled, already running, or when the preview has no
        // work model.
        if (!state.isRecordEnabled() || isRecording() || preview.getWorkModel() == null) {
            return false;
        }
        MVERecordVideoInfo info = getRecordVideoInfo();
        // No record info yet means nothing has been recorded, so recording starts at 0.
        int recorded = info == null ? 0 : info.getNextRecordStartTimeMS();
        // For example, with 12000 ms recorded and a 15000 ms limit, recording may start; once
        // 15000 ms is reached it may not.
        return recorded < preview.getWorkModel().getMaxRecordDurationMS();
    }

    public boolean startRecord(MVEVideoRecordListener recordListener, MVEAudioPlayListener audioListener) {
        // The playback speed is read from the state each time a segment starts.
        return preview.startRecordVideo(state.getPlaybackSpeed(), recordListener, audioListener);
    }

    public void stopRecord() {
        preview.stopRecordVideo();
    }

    /**
     * A stopped segment is handed to the project support right away.
     */
    public void handleRecordStopped() {
        // Passes false where completeRecording passes true, and drops the returned project.
        recordController.completeRecording(false);
    }

    public boolean isRecordDurationEnough(int timeMS) {
        // For example, with a 3000 ms minimum, 2999 ms is too short and 3000 ms is enough.
        return timeMS >= MVEConfigureHolder.minRecordDurationMS();
    }

    public void removeLastSegment() {
        recordController.removeLastSegment();
    }

    public boolean hasRecordedVideo() {
        return recordController.hasRecordedVideo();
    }

    /**
     * Hands the recording to the project support and returns the project that now holds it.
     */
    public String completeRecording() {
        // The true flag marks the final hand-over, as opposed to the per-segment call in
        // handleRecordStopped.
        return recordController.completeRecording(true);
    }

    public void discardRecording() {
        recordController.discardRecording();
    }

    public void switchCamera() {
        preview.switchCamera();
    }

    /**
     * Process-wide settings the session reads.
     */
    private static class MVEConfigureHolder {
        static com.lorleria.mvpowerlibrary.wrapper.MVERecordSetting recordSetting() {
            return ServiceHub.getMVEConfigure().getRecordSetting();
        }

        static int minRecordDurationMS() {
            MVUConfigure configure = ServiceHub.getAppConfigure();
            // With no app configure there is no minimum, so any time of 0 or more is enough.
            return configure == null ? 0 : configure.getRecordOutputVideoMinDurationMS();
        }
    }
}
