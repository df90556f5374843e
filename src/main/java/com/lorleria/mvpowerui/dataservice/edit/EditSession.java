/*
 * Ties the edit screen to the engine: the constructor loads the project into an EditInfoHolder,
 * opens the engine's edit session on the surface and its effect session, and starts an
 * EditInfoLoader. Themes, filters and time effects go through the effect session or edit session,
 * while filterId and themeId track what the draft should record. Downloads report on worker
 * threads and are posted back to the main handler before touching state. save commits the effects,
 * writes the draft through the project support, then starts the engine's save session. The two
 * host objects expose the same holder, session and listener to the loader and the damage repair.
 */
package com.lorleria.mvpowerui.dataservice.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditDamageProcessXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditEffectSessionXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSaveSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSessionXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditThumbLoader;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVESaveSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEThumbSaveSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVETimeEffect;
import com.lorleria.mvpowerui.dataservice.Interface.DownloadCallback;
import com.lorleria.mvpowerui.dataservice.cache.MusicCache;
import com.lorleria.mvpowerui.dataservice.cache.ResourceManager;
import com.lorleria.mvpowerui.dataservice.cache.ServiceHub;
import com.lorleria.mvpowerui.dataservice.cache.SupportLocator;
import com.lorleria.mvpowerui.dataservice.info.DownloadableFilterInfo;
import com.lorleria.mvpowerui.dataservice.info.EffectInfoBase;
import com.lorleria.mvpowerui.dataservice.info.FilterInfoBase;
import com.lorleria.mvpowerui.dataservice.info.FilterThemeInfo;
import com.lorleria.mvpowerui.dataservice.info.InfoRequestResult;
import com.lorleria.mvpowerui.dataservice.info.MusicItem;
import com.lorleria.mvpowerui.dataservice.info.MusicRecordInfo;
import com.lorleria.mvpowerui.dataservice.info.MusicThemeInfo;
import com.lorleria.mvpowerui.dataservice.info.NamedInfoBase;
import com.lorleria.mvpowerui.dataservice.info.TimeEffectInfo;
import com.lorleria.mvpowerui.publish.MVUDownloadListener;
import com.lorleria.mvpowerui.publish.external_impl.MVUEditActivityCreateInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUProjectInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUProjectSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The edit screen's session: the project's info holder, the engine's edit session over the
 * recorded project and the loaders that switch themes, filters and music. One session is current
 * at a time (getContext).
 */
public class EditSession {

    /**
     * Kinds of switch reported through onSwitchResult; EditActivity only reacts to failed Theme
     * switches.
     */
    public enum SwitchType {
        Music, Theme
    }

    public enum SwitchResult {
        Success, Failed
    }

    /**
     * Any value that is not ThemeEffectList is treated by EditActivity as the filter-theme list.
     */
    public enum InfoType {
        FilterThemeList, ThemeEffectList
    }

    /**
     * Results of list loads and switches, on the main thread.
     */
    public interface SwitchListener {
        void onSwitchResult(SwitchType type, SwitchResult result);

        /** First result of a list load, whatever its outcome. */
        void onInfoResult(InfoType type, InfoRequestResult result);

        /** A later, successful reload of a list. */
        void onInfoUpdated(InfoType type);
    }

    /** What the music switcher and the damage repair read. */
    public interface SessionHost {
        EditInfoHolder getEditInfoHolder();

        EditSession getEditSession();

        SwitchListener getSwitchListener();
    }

    /** What the theme/filter loader reads. */
    public interface EditSessionHost {
        EditInfoHolder getInfoHolder();

        EditSession getSession();

        SwitchListener getSwitchListener();
    }

    /**
     * Static and set by every constructor, so it always holds the application context of the
     * session made last.
     */
    private static Context currentContext;

    /**
     * Bound to the main looper; download callbacks are posted through it so listeners and filter
     * state are only touched on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EditInfoHolder infoHolder;
    private MVEEditSessionXKX editSession;
    /**
     * Made from editSession in the constructor; themes, time effects and the effect commit in save
     * go through it.
     */
    private MVEEditEffectSessionXKX effectSession;
    private SwitchListener switchListener;
    private EditInfoLoader loader;
    /** What the draft keeps: the filter and the music theme in force (0 = none). */
    private long filterId;
    private long themeId;
    /**
     * The theme last passed to applyTheme; setTheme reads it to decide which id the draft records.
     */
    private EffectInfoBase pendingTheme;

    private final SessionHost sessionHost = new SessionHost() {
        @Override
        public EditInfoHolder getEditInfoHolder() {
            return infoHolder;
        }

        @Override
        public EditSession getEditSession() {
            return EditSession.this;
        }

        @Override
        public SwitchListener getSwitchListener() {
            return switchListener;
        }
    };

    private final EditSessionHost editSessionHost = new EditSessionHost() {
        @Override
        public EditInfoHolder getInfoHolder() {
            return infoHolder;
        }

        @Override
        public EditSession getSession() {
            return EditSession.this;
        }

        @Override
        public SwitchListener getSwitchListener() {
            return switchListener;
        }
    };

    /**
     * Must be made on the main thread. Throws when the project can't be opened.
     */
    public EditSession(Context context, MVUEditActivityCreateInfo createInfo, SurfaceView surfaceView,
                       MVEPlayer.Listener playerListener, SwitchListener switchListener) throws MVEException {
        // Set before anything can throw, so a failed construction still replaces the previous
        // context.
        currentContext = context.getApplicationContext();
        this.switchListener = switchListener;
        infoHolder = new EditInfoHolder(createInfo, context);
        // A missing project throws before any engine session is created, so nothing needs
        // releasing here.
        if (infoHolder.getEditProject() == null) {
            throw new MVEException("edit project not found: " + infoHolder.getProjectId());
        }
        editSession = ServiceHub.getInstance().getEditFactory().createEditSession(surfaceView, context,
                infoHolder.getEditProject(), playerListener);
        effectSession = editSession.createEditEffectSession();
        loader = new EditInfoLoader(editSessionHost);
        MVUProjectInfo project = infoHolder.getProjectInfo();
        // Seeded from the saved project, so a save without new choices keeps the draft's filter
        // and theme.
        filterId = project.getFilterId();
        themeId = project.getThemeId();
    }

    public static Context getContext() {
        return currentContext;
    }

    public EditInfoHolder getInfoHolder() {
        return infoHolder;
    }

    public MVUProjectInfo getProjectInfo() {
        return infoHolder.getProjectInfo();
    }

    /** Starts loading the theme and filter-theme lists. */
    public void loadInfo() {
        // Both loads run through the same loader; their results reach switchListener.
        loader.loadThemeEffects();
        loader.loadFilterThemes();
    }

    // ---- playback

    public int getDuration() {
        return editSession.getDurationMS();
    }

    public void seekTo(int timeMS) {
        editSession.seekTo(timeMS);
    }

    public void setPlaying(boolean playing) {
        if (playing) {
            editSession.startPlay();
        } else {
            editSession.pausePlay();
        }
    }

    public boolean isPlaying() {
        return editSession.isPlaying();
    }

    public Bitmap getCurrentFrame() {
        return editSession.getSnapshot();
    }

    public void onResume() {
        editSession.onResume();
    }

    public void onPause() {
        editSession.onPause();
    }

    // ---- cover thumbs

    public Map<Integer, Bitmap> getThumbs(int width, int count) {
        return infoHolder.getPrimaryBitmaps(width, count);
    }

    /**
     * Loaded thumbs are kept in the info holder under the same width and count.
     */
    public void loadThumbs(final int width, final int count, final MVEEditThumbLoader.Listener listener) {
        // Thumbs gathered from this load only; they reach the holder's cache once the whole load
        // succeeds.
        final Map<Integer, Bitmap> thumbs = new HashMap<>();
        MVEEditThumbLoader thumbLoader = editSession.createThumbLoader(width, count, new MVEEditThumbLoader.Listener() {
            @Override
            public void onLoadThumb(int index, int timeMS, Bitmap thumb) {
                thumbs.put(index, thumb);
                listener.onLoadThumb(index, timeMS, thumb);
            }

            @Override
            public void onLoadResult(boolean success) {
                if (success) {
                    // A failed load leaves the cache as it was, although the caller has already
                    // seen the thumbs that did arrive.
                    infoHolder.setPrimaryBitmaps(width, count, thumbs);
                }
                listener.onLoadResult(success);
            }
        });
        thumbLoader.start();
    }

    // ---- audio

    public int getAudioTrackVolume(MVEEditSession.AudioTrackType type) {
        // The engine volume is a fraction scaled to a whole percent, for example 0.456 becomes 46.
        return Math.round(editSession.getVolume(type) * 100);
    }

    public void setAudioTrackVolume(MVEEditSession.AudioTrackType type, int volume) {
        // The reverse of getAudioTrackVolume: 50 becomes 0.5.
        editSession.setVolume(type, volume / 100f);
    }

    public int getAudioTrack(MVEEditSession.AudioTrackType type) {
        return getAudioTrackVolume(type);
    }

    /**
     * A library track becomes the mixed music; the original sound removes it.
     */
    public void applyMusic(MusicItem item) {
        if (item instanceof MusicRecordInfo) {
            MusicRecordInfo info = (MusicRecordInfo) item;
            // The track plays from 0 for its full duration; any other item, including null, clears
            // the music model.
            editSession.updateMusicWorkModel(new MVEWorkModelMusic(info.getMusicPath(), 0, info.getDuration(), null));
        } else {
            editSession.updateMusicWorkModel(null);
        }
    }

    public MusicCache getMusicDownloader() {
        return ServiceHub.getInstance().getResourceCache();
    }

    /**
     * Delivers the wrapped listener's calls on the main thread.
     */
    public MVUDownloadListener<MVUMusicInfo> wrapDownloadListener(final MVUDownloadListener listener) {
        // Each call is posted as its own Runnable, so progress and result keep the order in which
        // they were reported.
        return new MVUDownloadListener<MVUMusicInfo>() {
            @Override
            public void onDownloadProgress(final int percent) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadProgress(percent);
                    }
                });
            }

            @Override
            public void onDownloadResult(final Result result, final MVUMusicInfo info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadResult(result, info);
                    }
                });
            }
        };
    }

    // ---- themes and filters

    /** Called by the theme switch for the theme selected last (applyTheme). */
    public void setTheme(MVETheme theme) {
        effectSession.setTheme(theme);
        // A filter theme, or no pending theme, leaves the draft with no music theme; only a
        // MusicThemeInfo records its id.
        themeId = pendingTheme instanceof MusicThemeInfo ? pendingTheme.getId() : 0;
    }

    /**
     * The edit state kept across a theme switch: the applied time effect.
     */
    public MVETimeEffect getEditState() {
        return effectSession.getCurTimeEffect();
    }

    /**
     * Applying a time effect ends an applied theme, so the time effect already in force (Normal
     * after a theme switch) is not applied again.
     */
    public void applyEditState(MVETimeEffect state) {
        if (state != null && state != effectSession.getCurTimeEffect()) {
            effectSession.changeTimeEffect(state);
        }
    }

    /**
     * Selects a theme; one that is here switches at once, another is downloaded first.
     */
    public void applyTheme(final EffectInfoBase theme) {
        // The selection is recorded before the switch, so the list shows it while a download is
        // still running.
        infoHolder.setSelectedTheme(theme);
        pendingTheme = theme;
        // Hot or already downloaded themes switch at once with Success; otherwise the switch is
        // posted when the download ends, with Failed if it did not succeed.
        if (theme.isHot() || theme.isDownloaded()) {
            loader.postSwitchTheme(SwitchResult.Success, theme);
        } else {
            downloadTheme(theme.getId(), theme.isEnabled(), new MVUDownloadListener() {
                @Override
                public void onDownloadProgress(int percent) {
                }

                @Override
                public void onDownloadResult(Result result, Object info) {
                    loader.postSwitchTheme(result == Result.Success ? SwitchResult.Success : SwitchResult.Failed, theme);
                }
            });
        }
    }

    /**
     * A filter from the filter list becomes the project's filter (which ends an applied theme);
     * one that is not here is downloaded first.
     */
    public void applyFilter(FilterThemeInfo filterTheme) {
        final DownloadableFilterInfo filter = filterTheme.getFilterInfo();
        // Set before any download so a later choice wins: pick A, still downloading, then B,
        // already here; B is applied and when A arrives filterId no longer matches, so A is
        // dropped.
        filterId = filter.getId();
        if (filter.isDownloaded()) {
            setFilter(filter);
        } else {
            downloadFilter(filter.getId(), new MVUDownloadListener<DownloadableFilterInfo>() {
                @Override
                public void onDownloadProgress(int percent) {
                }

                @Override
                public void onDownloadResult(final Result result, final DownloadableFilterInfo info) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result == Result.Success && info != null && filterId == info.getId()) {
                                setFilter(info);
                            }
                        }
                    });
                }
            });
        }
    }

    private void setFilter(DownloadableFilterInfo filter) {
        editSession.setFilter(filter.toFilter());
        // The filter replaces any applied theme, so the draft records no music theme.
        themeId = 0;
    }

    public boolean needsDownload(long filterId) {
        FilterInfoBase filter = themes().getFilter(filterId);
        // An unknown id, a default filter or a downloaded one all need no download.
        return filter != null && !filter.isDefault() && !filter.isDownloaded();
    }

    public void downloadFilter(long filterId, MVUDownloadListener listener) {
        themes().loadFilter(filterId, listener);
    }

    public void downloadFilter(long filterId, boolean asTheme, MVUDownloadListener listener) {
        downloadFilter(filterId, listener);
    }

    public void downloadTheme(long themeId, boolean isFilter, MVUDownloadListener listener) {
        themes().fetchTheme(themeId, isFilter, listener);
    }

    /**
     * The list's listener replaces the session's own, so the session's switch step goes with it.
     */
    public void addThemeDownloadListener(long themeId, boolean isFilter, final MVUDownloadListener listener) {
        // Looked up before the fetch; for an unknown id no switch is posted, but the caller still
        // gets the result.
        final EffectInfoBase theme = themes().getTheme(themeId);
        themes().fetchTheme(themeId, isFilter, new MVUDownloadListener<EffectInfoBase>() {
            @Override
            public void onDownloadProgress(int percent) {
                listener.onDownloadProgress(percent);
            }

            @Override
            public void onDownloadResult(Result result, EffectInfoBase info) {
                if (theme != null) {
                    loader.postSwitchTheme(result == Result.Success ? SwitchResult.Success : SwitchResult.Failed, theme);
                }
                listener.onDownloadResult(result, info);
            }
        });
    }

    public boolean isThemeDownloading(long themeId) {
        return themes().isDownloadingTheme(themeId);
    }

    private ResourceManager themes() {
        return ServiceHub.getInstance().getThemeManager();
    }

    // ---- effects (for the effect report)

    public List<NamedInfoBase> getOriginalEffects() {
        return infoHolder.getFilterItems();
    }

    public List<NamedInfoBase> getMixEffects() {
        return infoHolder.getTimeEffectItems();
    }

    public List<NamedInfoBase> getSelectedEffects() {
        List<NamedInfoBase> selected = new ArrayList<>();
        for (NamedInfoBase info : infoHolder.getTimeEffectItems()) {
            // Only time effects whose info is marked selected are counted; other item types are
            // skipped.
            if (info instanceof TimeEffectInfo && ((TimeEffectInfo) info).getInfo().isSelected()) {
                selected.add(info);
            }
        }
        return selected;
    }

    /**
     * Applies a time effect at the given time; the draft keeps no theme once the storyboard has
     * dropped it for the effect.
     */
    public void changeTimeEffect(MVETimeEffect.Type type) {
        // The effect's value comes from the info holder for that kind, and the effect session
        // replaces the current time effect with it.
        effectSession.changeTimeEffect(ServiceHub.getInstance().getEditFactory()
                .createTimeEffect(type, infoHolder.getTimeEffectValue(type)));
        // Read after the change: when the effect session's current theme is the no-effect theme,
        // the draft records no theme.
        if (effectSession.getCurTheme().isNoEffectTheme()) {
            themeId = 0;
        }
    }

    // ---- repair and save

    public MVEEditDamageProcessXKX getDamageProcess() {
        return editSession.createEditDamageProcess();
    }

    /**
     * Downloads again the music, filter and theme files a draft has lost.
     */
    public EditDamageProcess repairIfDamaged(DownloadCallback callback) {
        // The process is returned so a caller can follow it; the listener may be null, as
        // EditActivity passes.
        EditDamageProcess process = new EditDamageProcess(sessionHost);
        process.setListener(callback);
        process.repairIfDamaged();
        return process;
    }

    public String getProjectData() {
        return editSession.getProjectData();
    }

    /**
     * Keeps the edits in the session's project, then writes the video and its cover.
     */
    public MVEEditSaveSession save(String videoPath, String coverPath, MVESaveSetting setting, int coverTimeMS,
                                   MVEEditSaveSession.Listener listener) {
        // The effects are committed first so that keepDraft and the save session both read the
        // edited project.
        effectSession.save();
        // The draft is written before encoding starts, so it keeps the edits even if the video
        // save later fails.
        keepDraft();
        // The cover is only requested with a path; its width is the video's output width.
        MVEThumbSaveSetting thumbSetting = coverPath == null ? null
                : new MVEThumbSaveSetting(coverTimeMS, setting.getOutputWidth(), coverPath);
        MVEEditSaveSession saveSession = editSession.createSaveSession(videoPath, setting, thumbSetting,
                null, listener);
        // A null session means the engine could not start a save; callers use the null to restore
        // their state.
        if (saveSession != null) {
            saveSession.start();
        }
        return saveSession;
    }

    /**
     * The project's draft takes the edited project, its filter, music theme and music.
     */
    private void keepDraft() {
        MVUProjectSupport projects = SupportLocator.getProjectSupport();
        MVUProjectInfo project = infoHolder.getProjectInfo();
        // Without a project support or project info the draft is not updated, and the save still
        // goes ahead.
        if (projects == null || project == null) {
            return;
        }
        // A selected music item's id wins; otherwise the project's edit update music id is kept.
        MusicItem music = infoHolder.getSelectedInfo();
        try {
            projects.updateProject(project.getProjectId(),
                    ServiceHub.getInstance().getEditFactory().createProject(editSession.getProjectData()), null, null,
                    music != null ? music.getId() : project.getEditUpdateMusicId(), filterId, themeId, false);
        } catch (MVEException e) {
            // A failure to write the draft is only printed; the video save continues.
            e.printStackTrace();
        }
    }

    public void release() {
        editSession.stopPlay();
    }
}
