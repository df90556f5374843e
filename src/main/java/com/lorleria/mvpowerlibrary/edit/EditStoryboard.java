/*
 * Holds the editable description of a video edit and turns it into an engine storyboard session on
 * demand. A ContentWrapper pairs the StoryboardContent (segments, work model, theme, filter,
 * pressable effects, time effect) with the StreamContent (per-track volumes). Setters on the
 * content report whether anything changed. EditStoryboard uses that result either to patch the
 * live main scene's opacity and scene file in place or to set the stale flag. getStoryboardSession
 * rebuilds through a StoryboardBuilder whenever the flag is set or no session exists, so
 * stale-marking changes take effect on its next call.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.edit.action.EditTimeEffect;
import com.lorleria.mvpowerlibrary.edit.action.PressableEffectEditInfo;
import com.lorleria.mvpowerlibrary.engine.SessionManager;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEMediaHelper;
import com.lorleria.mvpowerlibrary.wrapper.MVEMusicLyricInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import powermobia.veenginev4.clip.MClip;
import powermobia.veenginev4.scene.MScene;
import powermobia.veenginev4.scene.MSceneData;
import powermobia.veenginev4.session.MPlayerSession;
import powermobia.veenginev4.session.MStoryboardSession;

public class EditStoryboard {
    /**
     * Set by markStale and cleared only after getStoryboardSession succeeds in building a new
     * session.
     */
    private boolean stale;
    /**
     * Built lazily; null until the first getStoryboardSession call and again after release.
     */
    private MStoryboardSession storyboardSession;

    private SessionManager editContext;
    private ContentWrapper contentWrapper;
    private MVESize videoFrameSize;


    private MVEFilter defaultFilter;


    /**
     * Returns a copy with cloned content rather than a field-by-field copy; see copyStoryboard for
     * when it is null.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyStoryboard();
    }

    /**
     * Only the wrapper's two content parts are checked and no engine session is built here.
     * videoFrameSize may be null, in which case getVideoFrameSize derives it later.
     */
    public EditStoryboard(SessionManager editContext, ContentWrapper contentWrapper,
                          MVESize videoFrameSize, MVEFilter defaultFilter) throws MVEException {

        if (contentWrapper.getStoryboardContent() == null || contentWrapper.getStreamContent() == null) {
            throw new MVEException("invalid storyboard info to create EditStoryboard!");
        }

        this.editContext = editContext;
        this.contentWrapper = contentWrapper;


        this.videoFrameSize = videoFrameSize;
        this.defaultFilter = defaultFilter;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.release();
    }

    public int getDuration() {
        return getStoryboardContent().getDurationMS();
    }

    /**
     * Replaces the whole work model, so a costar model stored before is dropped for this music
     * model or null. When it changes, a missing MixMusic volume is seeded with 1.0. The storyboard
     * is then marked stale unless the new model plays the same audio as the old one. An exception
     * from that comparison is printed and leaves the flag untouched.
     */
    public void setMusicWorkModel(MVEWorkModelMusic workModel) {
        StoryboardContent storyboardContent = getStoryboardContent();
        MVEWorkModelMusic oldWorkModel = storyboardContent.getMusicWorkModel();
        boolean workModelChanged = storyboardContent.setWorkModel(workModel);

        if (workModelChanged) {
            StreamContent streamContent = getStreamContent();
            // StreamContent.setVolume never creates an entry for 0, so null here means the track
            // never had a non-zero volume.
            if (streamContent.getVolume(MVEEditSession.AudioTrackType.MixMusic) == null) {
                streamContent.setVolume(MVEEditSession.AudioTrackType.MixMusic, 1.0f);
            }

            try {
                if (workModel == null ||
                        !workModel.isSameAudioPlayInfo(oldWorkModel)) {
                    markStale();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void applyFilter(MVEFilter filter, boolean keepThemeApply, MPlayerSession playerSession, boolean forceUpdate) {
        // A no-effect filter, or one using the default filter's file, is stored as null, so
        // getEffectiveFilter falls back to defaultFilter. Example: passing the no-effect filter
        // stores null; with defaultFilter set, the scene may then be updated with the default's
        // file path without a rebuild.
        if (filter != null && (filter.isNoEffectFilter() || defaultFilter.isSameFilterFile(filter))) {
            filter = null;
        }

        StoryboardContent storyboardContent = getStoryboardContent();
        MVEFilter oldFilter = getRawFilter();
        boolean filterChanged = storyboardContent.setFilter(filter);
        boolean themeChanged = false;
        // When keepThemeApply is true the theme is cleared, which makes getFilter return the
        // stored filter instead of null.
        if (keepThemeApply) {
            themeChanged = storyboardContent.setTheme(null);
        }

        if (filterChanged || themeChanged || forceUpdate) {
            // update player dynamically if possible, to get better performance
            MVEFilter effectiveFilter = getEffectiveFilter();

            // A rebuild is chosen when no filter results or when forced. Otherwise opacity and
            // file are each compared with the previous raw filter, and only the part that differs
            // is pushed. Opacity needs a main scene and the file needs a player session, and
            // neither path sets the flag.
            if (effectiveFilter == null || forceUpdate) {
                markStale();
            } else {
                // update scene, this can quicken the effect change
                try {
                    MScene mainScene = getMainScene();
                    if (mainScene != null && !effectiveFilter.isSameFilterOpacity(oldFilter)) {
                        mainScene.setFilterOpacity(effectiveFilter.getOpacity());
                    }
                    if (playerSession != null && !effectiveFilter.isSameFilterFile(oldFilter)) {
                        playerSession.UpdateScene(effectiveFilter.getFilterFilePath());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public MVEFilter getRawFilter() {
        return getStoryboardContent().getRawFilter();
    }

    public boolean isApplyTheme() {
        return getStoryboardContent().isApplyTheme();
    }

    /**
     * Callers never receive null: an unset theme is reported as the no-effect theme.
     */
    public MVETheme getTheme() {
        MVETheme theme = getStoryboardContent().getTheme();
        return theme == null ? MVETheme.noEffectTheme() : theme;
    }

    public void applyTheme(MVETheme theme, MPlayerSession playerSession, boolean forceUpdate) {
        // The no-effect theme is stored as null, as applyFilter does for the no-effect filter.
        if (theme != null && theme.isNoEffectTheme()) {
            theme = null;
        }

        StoryboardContent storyboardContent = getStoryboardContent();
        MVETheme oldTheme = storyboardContent.getTheme();
        boolean themeChanged = storyboardContent.setTheme(theme);

        if (themeChanged || forceUpdate) {
            // Any theme change discards the recorded pressable effects and resets the time effect
            // to normal, even when the scene is then patched in place rather than rebuilt.
            storyboardContent.resetPressableEffectEditInfos();
            storyboardContent.setTimeEffect(null);

            // update player dynamically if possible, to get better performance
            if (theme == null || oldTheme == null || !theme.isFilterTheme() || !oldTheme.isFilterTheme() ||
                    forceUpdate) {
                // Only a switch between two filter themes is patched in place; adding or removing
                // a theme, involving a non-filter theme, or forcing, requires a rebuild.
                markStale();
            } else {
                // update scene, this can quicken the effect change
                try {
                    MScene mainScene = getMainScene();
                    if (mainScene != null && !theme.isSameFilterOpacity(oldTheme)) {
                        mainScene.setFilterOpacity(theme.getOpacity());
                    }
                    if (playerSession != null && !theme.isSameThemeFile(oldTheme)) {
                        playerSession.UpdateScene(theme.getThemeFilePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isStale() {
        return stale;
    }

    public MStoryboardSession getStoryboardSession(boolean createNew) {
        // With createNew false, the previous session is not uninitialized here, only replaced in
        // this field. The new session is created before the old one is released. If building
        // throws, the exception is printed, the old session stays cached and the flag stays set,
        // so the next call tries again.
        if (stale || storyboardSession == null) {
            try {
                MStoryboardSession oldSession = storyboardSession;
                MStoryboardSession newSession = newSessionBuilder(null).createSession();

                if (createNew) {
                    // release the old session before replacing it
                    releaseSession(oldSession);
                }

                storyboardSession = newSession;
                stale = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return storyboardSession;
    }

    public StoryboardBuilder newSessionBuilder(SourceInfo sourceInfo) {

        // The builder receives the live content objects, not copies. sourceInfo may be null, as
        // getStoryboardSession passes it.
        return new StoryboardBuilder(this.editContext, getStoryboardContent(),
                getStreamContent(), defaultFilter, sourceInfo);
    }

    public void setVolume(MVEEditSession.AudioTrackType trackType, float vol) {
        // Only updates StreamContent; the storyboard is not marked stale.
        getStreamContent().setVolume(trackType, vol);
    }

    public Float getVolume(MVEEditSession.AudioTrackType trackType) {
        return getStreamContent().getVolume(trackType);
    }


    public PressableEffectEditInfo getCurrentEffectInfo(int effectId) {
        // Reads the effect currently active on the main scene of clip 0. It returns null when
        // there is no session or scene, when the engine call throws, or when the call returns
        // nothing. The result is not added to the stored list.
        PressableEffectEditInfo info = null;
        MScene mScene = getMainScene();
        if (mScene != null) {
            MSceneData.MNormalEffectData effectData = null;
            try {
                effectData = mScene.getCurrentEffect(effectId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (effectData != null) {
                info = new PressableEffectEditInfo(effectData.mEffectScenePath, effectData.mEffectId, effectData.mStartTime, effectData.mDuration);
            }
        }
        return info;
    }

    public void addPressableEffectInfo(PressableEffectEditInfo info) {
        getStoryboardContent().addPressableEffectEditInfo(info);
    }

    public void removePressableEffectInfo(int id) {
        getStoryboardContent().removePressableEffectEditInfo(id);
    }

    public int getPressableEffectInfoCount() {
        return getStoryboardContent().getPressableEffectEditInfoCount();
    }

    public PressableEffectEditInfo getPressableEffectInfo(int index) {
        return getStoryboardContent().getPressableEffectEditInfo(index);
    }

    public PressableEffectEditInfo getLastPressableEffectInfo() {
        return getStoryboardContent().getLastPressableEffectEditInfo();
    }

    public void setTimeEffect(EditTimeEffect timeEffect) {
        getStoryboardContent().setTimeEffect(timeEffect);
    }

    public EditTimeEffect getTimeEffect() {
        return getStoryboardContent().getTimeEffect();
    }

    public synchronized MVESize getVideoFrameSize(){
        // Derived once from the first video and cached; synchronized so concurrent first calls
        // share one result. A size given to the constructor is used as is, and an unreadable size
        // is cached as 1x1.
        if(videoFrameSize == null){
            MVESize size = MVEMediaHelper.getVideoFrameSize(getStoryboardContent().getFirstVideoPath());
            if(size == null){
                size = new MVESize(1, 1);
            }
            videoFrameSize = size;
        }
        return videoFrameSize;
    }

    public void replaceFirstVideoTrimTime(int trimStart, int trimEnd) {
        // Does not mark the storyboard stale: getDuration reflects the new trim at once, but an
        // existing session is kept.
        getStoryboardContent().replaceFirstVideoTrimTime(trimStart, trimEnd);
    }

    public EditStoryboard copyStoryboard() {
        EditStoryboard copied = null;
        try {
            // The copy gets its own content containers through deepClone but shares the engine
            // context, default filter and cached frame size. It starts with no session, so its
            // first getStoryboardSession builds one. The result is null only if the constructor
            // throws, which needs null content parts.
            copied = new EditStoryboard(editContext, contentWrapper.deepClone(), videoFrameSize, defaultFilter);
        } catch (MVEException e) {
            e.printStackTrace();
        }

        return copied;
    }

    public StoryboardContent cloneContent() {
        return getStoryboardContent().clone();
    }

    public void setStoryboardContent(StoryboardContent contentInfo) {
        // Replacing the whole content always forces a rebuild, even if the new content equals the
        // old.
        contentWrapper.setStoryboardContent(contentInfo);

        markStale();
    }

    private void markStale() {
        stale = true;
    }

    private MClip getClip() {
        // Only clip 0 is consulted for the main scene.
        return storyboardSession == null ? null : storyboardSession.getClip(0);
    }

    private MScene getMainScene() {
        MClip clip = getClip();
        return clip == null ? null : clip.getMainScene();
    }

    private MVEFilter getEffectiveFilter() {
        MVEFilter filter = getStoryboardContent().getFilter();
        return filter == null ? defaultFilter : filter;
    }

    private void release() {
        // Called from finalize; after the field is nulled a second call finds nothing to release.
        releaseSession(storyboardSession);

        storyboardSession = null;
    }

    public StoryboardContent getStoryboardContent() {
        return contentWrapper.getStoryboardContent();
    }

    private StreamContent getStreamContent() {
        return contentWrapper.getStreamContent();
    }


    private static void releaseSession(MStoryboardSession storyboardSession) {
        if (storyboardSession != null) {
            storyboardSession.unInit();
        }
    }


    /**
     * Keeps storyboard and stream content together so copyStoryboard can clone both at once; the
     * no-arg constructor creates both, which passes EditStoryboard's null check.
     */
    public static final class ContentWrapper {
        private StoryboardContent mStoryboardContent;
        private StreamContent mStreamContent;

        public ContentWrapper() {
            mStoryboardContent = new StoryboardContent();
            mStreamContent = new StreamContent();
        }

        public ContentWrapper(StoryboardContent storyboardContent, StreamContent streamContent) {
            mStoryboardContent = storyboardContent;
            mStreamContent = streamContent;
        }

        public StoryboardContent getStoryboardContent() {
            return mStoryboardContent;
        }

        public void setStoryboardContent(StoryboardContent storyboardContent) {
            mStoryboardContent = storyboardContent;
        }

        public StreamContent getStreamContent() {
            return mStreamContent;
        }

        public ContentWrapper deepClone() {
            return new ContentWrapper(mStoryboardContent.clone(), mStreamContent.clone());
        }
    }

    public static final class StreamContent {
        /**
         * Per-track volumes; a missing key reads as null through getVolume.
         */
        HashMap<MVEEditSession.AudioTrackType, Float> mAudioVolumeMap = new HashMap<>();

        public StreamContent() {
        }

        private StreamContent(HashMap<MVEEditSession.AudioTrackType, Float> audioVolumeMap) {
            mAudioVolumeMap = audioVolumeMap;
        }

        public void setVolume(MVEEditSession.AudioTrackType trackType, float vol) {
            // A zero volume is stored only for a track that already has an entry. Example: on an
            // empty map, setVolume(MixMusic, 0f) stores nothing and getVolume returns null; after
            // setVolume(MixMusic, 0.5f), a later 0f is stored.
            if (mAudioVolumeMap.get(trackType) != null || vol != 0f) {
                mAudioVolumeMap.put(trackType, vol);
            }
        }

        public Float getVolume(MVEEditSession.AudioTrackType trackType) {
            return mAudioVolumeMap.get(trackType);
        }

        @Override
        public StreamContent clone() {
            // HashMap.clone copies the map but not its values; Float is immutable, so the two maps
            // can change independently.
            return new StreamContent((HashMap<MVEEditSession.AudioTrackType, Float>) mAudioVolumeMap.clone());
        }
    }

    /**
     * Plain data with change-reporting setters: each set method returns false when the new value
     * equals the current one under isEqualObject, and EditStoryboard uses that result to choose
     * between rebuilding and patching. The no-arg constructor leaves the segment list null until
     * setVideoSegmentInfos is called.
     */
    public static final class StoryboardContent {
        // video materials
        private ArrayList<SBVideoSegmentInfo> mVideoSegmentInfos;
        // workModel
        private MVEWorkModel mWorkModel;
        // filters
        private MVETheme mTheme;
        private MVEFilter mFilter;
        private ArrayList<PressableEffectEditInfo> mPressableEffectEditInfos;
        /**
         * setTimeEffect turns null into the normal time effect, so this never holds null through
         * that setter.
         */
        private EditTimeEffect mTimeEffect = EditTimeEffect.createNormalTimeEffect();

        public StoryboardContent() {
            resetPressableEffectEditInfos();
        }

        private StoryboardContent(ArrayList<SBVideoSegmentInfo> videoSegmentInfos, MVEWorkModel workModel,
                                  MVETheme theme, MVEFilter filter, ArrayList<PressableEffectEditInfo> pressableEffectInfos,
                                  EditTimeEffect timeEffect) {
            // A null segment list stays null in the copy.
            mVideoSegmentInfos = videoSegmentInfos == null ? null : new ArrayList<>(videoSegmentInfos);
            mWorkModel = workModel;
            mTheme = theme;
            mFilter = filter;
            // The segment list and the pressable-effect list get new containers. All other
            // references are shared with the source.
            mPressableEffectEditInfos = new ArrayList<>(pressableEffectInfos);
            mTimeEffect = timeEffect;
        }

        public List<SBVideoSegmentInfo> getVideoSegmentInfos() {
            return mVideoSegmentInfos;
        }

        public boolean setVideoSegmentInfos(ArrayList<SBVideoSegmentInfo> videoSegmentInfos) {
            // ArrayList.equals compares elements in order, so a different list with equal elements
            // counts as no change.
            if (isEqualObject(this.mVideoSegmentInfos, videoSegmentInfos)) {
                return false;
            }

            // The caller's list is stored as is, so later edits to that list also change this
            // content.
            this.mVideoSegmentInfos = videoSegmentInfos;
            return true;
        }

        public SBVideoSegmentInfo getFirstVideoSegmentInfo() {
            return mVideoSegmentInfos.size() == 0 ? null : mVideoSegmentInfos.get(0);
        }

        public String getFirstVideoPath() {
            if (getFirstVideoSegmentInfo() == null) {
                return null;
            }

            return getFirstVideoSegmentInfo().getSrcVideoInfo().getVideoPath();
        }

        public void replaceFirstVideoTrimTime(int trimStart, int trimEnd) {
            SBVideoSegmentInfo firstVideoSegmentInfo = getFirstVideoSegmentInfo();
            if (firstVideoSegmentInfo != null) {
                try {
                    // A new segment is built from the same source with the new trim range instead
                    // of editing the old one, so a clone still holding the old segment is
                    // unaffected. A constructor exception is printed and the list is left
                    // unchanged.
                    SBVideoSegmentInfo newSegmentInfo = new SBVideoSegmentInfo(firstVideoSegmentInfo.getSrcVideoInfo(), trimStart, trimEnd);
                    mVideoSegmentInfos.set(0, newSegmentInfo);
                } catch (MVEException e) {
                    e.printStackTrace();
                }
            }
        }

        public MVEWorkModelMusic getMusicWorkModel() {
            return (mWorkModel != null && mWorkModel instanceof MVEWorkModelMusic) ? (MVEWorkModelMusic) mWorkModel : null;
        }

        public boolean setWorkModel(MVEWorkModel workModel) {
            if (isEqualObject(this.mWorkModel, workModel)) {
                return false;
            }

            this.mWorkModel = workModel;
            return true;
        }

        public MVEWorkModelCostar getWorkModelCostar() {
            return (mWorkModel != null && mWorkModel instanceof MVEWorkModelCostar) ? (MVEWorkModelCostar) mWorkModel : null;
        }

        public MVEMusicLyricInfo getLyricInfo() {
            // Only a music work model supplies lyrics here; any other model yields null.
            MVEWorkModelMusic workModelMusic = getMusicWorkModel();
            return workModelMusic != null ? workModelMusic.getMusicLyricInfoAfterCut() : null;
        }

        public MVETheme getTheme() {
            return mTheme;
        }

        public boolean setTheme(MVETheme theme) {
            if (isEqualObject(this.mTheme, theme)) {
                return false;
            }

            this.mTheme = theme;
            return true;
        }

        public MVEFilter getFilter() {
            // While a theme is applied the filter is hidden but kept, so clearing the theme brings
            // it back; getRawFilter bypasses this.
            return isApplyTheme() ? null : mFilter;
        }

        public MVEFilter getRawFilter() {
            return mFilter;
        }

        public boolean setFilter(MVEFilter filter) {
            if (isEqualObject(this.mFilter, filter)) {
                return false;
            }

            this.mFilter = filter;
            return true;
        }

        public int getDurationMS() {
            // Sum of the segment durations; for example, segments of 3000 and 4500 ms give 7500.
            int duration = 0;
            for (SBVideoSegmentInfo segmentInfo : mVideoSegmentInfos) {
                duration += segmentInfo.getDurationMS();
            }
            return duration;
        }


        public List<PressableEffectEditInfo> getPressableEffectEditInfos() {
            return mPressableEffectEditInfos;
        }

        public void addPressableEffectEditInfo(PressableEffectEditInfo effectInfo) {
            getPressableEffectEditInfos().add(effectInfo);
        }

        public void removePressableEffectEditInfo(int uqId) {
            // Removes at most one entry, the last one whose runtime id matches. Example: runtime
            // ids [5, 7, 5] with uqId 5 remove index 2, leaving [5, 7].
            int count = getPressableEffectEditInfoCount();
            if (count == 0) {
                return;
            } else {
                for (int i = count - 1; i >= 0; i--) {
                    PressableEffectEditInfo info = getPressableEffectEditInfos().get(i);
                    if (info.getRuntimeEffectId() == uqId) {
                        getPressableEffectEditInfos().remove(i);
                        break;
                    }
                }
            }
        }

        public int getPressableEffectEditInfoCount() {
            List<PressableEffectEditInfo> pressableEffectEditInfos = getPressableEffectEditInfos();
            return pressableEffectEditInfos == null ? 0 : pressableEffectEditInfos.size();
        }

        public PressableEffectEditInfo getPressableEffectEditInfo(int index) {
            // An index at or past the count yields null instead of an exception.
            return index >= getPressableEffectEditInfoCount() ? null : getPressableEffectEditInfos().get(index);
        }

        public PressableEffectEditInfo getLastPressableEffectEditInfo() {
            PressableEffectEditInfo info = null;
            int count = getPressableEffectEditInfoCount();
            if (count > 0) {
                info = getPressableEffectEditInfos().get(count - 1);
            }
            return info;
        }

        public void resetPressableEffectEditInfos() {
            // A fresh list is assigned instead of clearing the old one, so a list obtained earlier
            // from getPressableEffectEditInfos keeps its entries.
            mPressableEffectEditInfos = new ArrayList<>();
        }


        public EditTimeEffect getTimeEffect() {
            return mTimeEffect;
        }

        public void setTimeEffect(EditTimeEffect timeEffect) {
            mTimeEffect = timeEffect == null ? EditTimeEffect.createNormalTimeEffect() : timeEffect;
        }

        public boolean isApplyTheme() {
            // A no-effect theme counts as no theme, even when it was stored directly through
            // setTheme.
            return mTheme != null && !mTheme.isNoEffectTheme();
        }


        @Override
        public StoryboardContent clone() {
            // Adding, removing or replacing list entries stays private to each copy, while changes
            // made inside a shared entry object show in both.
            return new StoryboardContent(mVideoSegmentInfos, mWorkModel, mTheme, mFilter,
                    mPressableEffectEditInfos, mTimeEffect);
        }

        private static boolean isEqualObject(Object a, Object b) {
            // Checks reference equality first, then calls equals from whichever side is non-null.
            // Under the equals contract two nulls are equal and null against a value is not.
            return a == b ? true : (a != null ? a.equals(b) : b.equals(a));
        }
    }
}
