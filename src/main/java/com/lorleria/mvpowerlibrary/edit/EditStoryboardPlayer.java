/*
 * Plays an EditStoryboard on a SurfaceView through an engine MPlayerSession, keeping play status,
 * trim range, rotation and crop in step with it. Surface callbacks create and drop a
 * SessionHolder. loadStoryboard builds a fresh session and stream only once a holder exists and
 * onResume has run, and again whenever the storyboard turns stale, so setters that stale it while
 * playing call startPlay. Requests made too early wait in startPending and pendingSeekMS. Engine
 * status callbacks are posted to the constructor's Handler, matched to the current session and
 * turned into status changes, looping and progress.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.edit.geometry.AspectSizer;
import com.lorleria.mvpowerlibrary.edit.geometry.PreviewGeometry;
import com.lorleria.mvpowerlibrary.edit.geometry.RotationState;
import com.lorleria.mvpowerlibrary.edit.action.EditPressableEffect;
import com.lorleria.mvpowerlibrary.edit.action.EditTimeEffect;
import com.lorleria.mvpowerlibrary.edit.action.PressableEffectEditInfo;
import com.lorleria.mvpowerlibrary.engine.SessionManager;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPlayResizeAnimator;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.basicstruct.MPlayerStatus;
import powermobia.veenginev4.basicstruct.MProcessData;
import powermobia.veenginev4.basicstruct.MStreamParam;
import powermobia.veenginev4.exception.MNotInitException;
import powermobia.veenginev4.session.ISessionStatusListener;
import powermobia.veenginev4.session.MPlayerSession;
import powermobia.veenginev4.session.MStoryboardSession;
import powermobia.veenginev4.stream.MStream;

public class EditStoryboardPlayer implements SurfaceHolder.Callback, MVEPlayer{

    private final String logTag = "EditStoryboardPlayer";
    private Context context;
    private SessionManager editContext;
    private EditStoryboard storyboard;
    private SurfaceView surfaceView;
    /**
     * Set when startPlay runs before the surface has produced a SessionHolder; surfaceChanged
     * replays the start and clears it.
     */
    private boolean startPending = false;
    /**
     * Non-null from the first surfaceChanged until surfaceDestroyed; the live session and stream
     * are reached through it, so both read as null while it is absent.
     */
    private SessionHolder sessionHolder;
    private PlayStatus playStatus;
    /**
     * Set just before session.stop() so the engine's status 4 is read as a requested stop rather
     * than an end of playback that may loop; cleared when that status arrives or on release.
     */
    private boolean stopRequested = false;
    private boolean loopPlay = false;
    /**
     * Position to seek to once a session is rebuilt; 0 means nothing is pending, so a saved
     * position of exactly 0 is not restored.
     */
    private int pendingSeekMS;
    private MVESize size;
    private Listener listener;
    /**
     * Stays null until the first onResume; loadStoryboard does nothing while it is null or false.
     */
    private Boolean resumed;
    /**
     * Created in the constructor, so it posts to that thread's Looper; engine callbacks and
     * progress reports run there.
     */
    private Handler handler;
    private boolean wasPlayingBeforePause;
    /**
     * True only while releaseSession unbinds and uninitialises the session, so the stop status
     * raised by that teardown is dropped.
     */
    private boolean releasing = false;
    /**
     * Holds rotation, the fill-padding anchor and the trim range, with offset as trim start and
     * spacing as trim end.
     */
    private RotationState displayState;
    /**
     * Resize animation state read by the crop-vertex callback; while it is set,
     * createResizeAnimator returns null.
     */
    private PlayResizeAnimator.ResizeState cropParams;
    /**
     * Built by the first initSession at that session's size and reused afterwards; the vertex
     * callback refreshes it with live view sizes.
     */
    private PreviewGeometry vertexCalculator;
    private AspectSizer cropConfig;


    public EditStoryboardPlayer(SessionManager editContext, Context context, SurfaceView surfaceView, EditStoryboard storyboard, MVESize size, Listener listener) {
        handler = new Handler();

        this.playStatus = PlayStatus.Stopped;
        this.displayState =new RotationState();
        this.editContext = editContext;
        this.context = context;
        this.surfaceView = surfaceView;
        this.storyboard = storyboard;
        // A null size becomes 0x0, which getPreferredSize passes on as the requested size.
        this.size = size == null ? new MVESize(0,0) : size;
        this.listener = listener;
        // The trim end starts at the storyboard's full duration.
        this.displayState.setSpacing(this.storyboard.getDuration());
        // Registering here lets surfaceChanged create the SessionHolder that every session
        // operation needs.
        this.surfaceView.getHolder().addCallback(this);
    }

    public void setAudioTrackVolume(MVEEditSession.AudioTrackType audioTrackType, float volume)
    {
        if(audioTrackType == null){
            return;
        }
        float newVal = volume;
        // The value is kept in the storyboard even when no stream exists yet; the live stream, if
        // any, is updated as well.
        storyboard.setVolume(audioTrackType, newVal);
        MStream stream = getStream();
        if(stream != null){
            try {
                // The engine track index is the enum ordinal, so reordering AudioTrackType changes
                // which track is set.
                stream.setVolume(audioTrackType.ordinal(), newVal);
            } catch (MNotInitException e) {
                e.printStackTrace();
            }
        }
    }

    public float getAudioTrackVolume(MVEEditSession.AudioTrackType audioTrackType){
        if(audioTrackType == null){
            return 0;
        }

        Float volume = storyboard.getVolume(audioTrackType);
        // A track with no stored volume reads as 0, the same as a null type.
        return volume == null ? 0 : volume;
    }

    public void setBackgroundMusic(MVEWorkModelMusic music){
        // Play state is read before the change; if the change leaves the storyboard stale,
        // startPlay rebuilds the session through loadStoryboard and resumes, while a stopped
        // player picks the change up on its next load.
        boolean wasPlaying = isPlaying();
        storyboard.setMusicWorkModel(music);
        if(wasPlaying && storyboard.isStale()){
            startPlay();
        }
    }


    public boolean startPressableEffect(EditPressableEffect pressableEffect) {
        boolean success = false;
        if(pressableEffect != null){
            // Any active theme is cleared first, without a default filter, before the engine
            // starts the effect.
            if(storyboard.isApplyTheme()){
                setTheme(null, false);
            }
            MPlayerSession session = this.getSession();
            if(session != null){
                try {
                    int resultCode = session.StartEffect(pressableEffect.getEffectFilePath(), pressableEffect.getRuntimeEffectId());
                    // Only a result code of 0 counts as success; a missing session or a thrown
                    // exception leaves false.
                    if(resultCode == 0){
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    public PressableEffectEditInfo endPressableEffect(EditPressableEffect pressableEffect, int minDurationMS) {
        PressableEffectEditInfo editInfo = null;
        if(pressableEffect != null){
            MPlayerSession session = this.getSession();
            if(session != null){
                try {
                    int runtimeEffectId = pressableEffect.getRuntimeEffectId();
                    session.EndEffect(runtimeEffectId);
                    // Info is looked up after EndEffect; if none is found the effect stays ended
                    // in the session but is not recorded, and null is returned.
                    editInfo = storyboard.getCurrentEffectInfo(pressableEffect.getRuntimeEffectId());
                    if(editInfo != null){
                        // Short presses are undone: with a 300 ms minimum, a 250 ms press is
                        // removed from the session and null returned, while 300 ms or more is
                        // recorded for removePressableEffect.
                        if(editInfo.getDurationMS() < minDurationMS){
                            session.RemoveEffect(runtimeEffectId);
                            editInfo = null;
                        }
                        else {
                            storyboard.addPressableEffectInfo(editInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return editInfo;
    }

    public boolean removePressableEffect() {
        boolean success = false;
        // Undoes only the most recently recorded pressable effect.
        PressableEffectEditInfo info = storyboard.getLastPressableEffectInfo();
        if(info != null){
            try {
                int effectRuntimeId = info.getRuntimeEffectId();
                MPlayerSession session = this.getSession();
                int resultCode = session.RemoveEffect(effectRuntimeId);
                // The storyboard record is dropped only after the engine confirms removal, so the
                // record and the session stay in step.
                if(resultCode == 0){
                    storyboard.removePressableEffectInfo(effectRuntimeId);
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return success;
    }

    public boolean startTimeEffect(EditTimeEffect timeEffect) {
        boolean success = false;
        if(timeEffect != null){
            try {
                if(storyboard.isApplyTheme()){
                    setTheme(null, false);
                }
                MPlayerSession session = this.getSession();
                int sessionTimeEffectType = timeEffect.getPlaySessionTimeEffectType();
                // The session seeks to the effect's time only when it is not already there and the
                // effect type is non-zero; type 0 starts from the current position.
                if(getCurTimeMS() != timeEffect.getTimeMS()){
                    if(sessionTimeEffectType != 0){
                        session.seekTo(timeEffect.getTimeMS(), false);
                    }
                }
                // The storyboard records the time effect only when the engine returns 0.
                int resultCode = session.StartTimedEffect(sessionTimeEffectType);
                if(resultCode == 0){
                    storyboard.setTimeEffect(timeEffect);
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    public MVEFilter getFilter() {
        return storyboard.getRawFilter();
    }

    public void applyFilter(MVEFilter filter){
        applyFilterOptions(filter, true, false);
    }

    public void replaceFilterPath(String filterPath){
        // An empty path or no current filter does nothing; otherwise a copy of the current filter
        // with the new path is applied with a forced rebuild and no time reset.
        if(!TextUtils.isEmpty(filterPath)){
            MVEFilter filter = storyboard.getRawFilter();
            if(filter != null){
                filter = filter.copyByReplaceFilterPath(filterPath);
                applyFilterOptions(filter, false, true);
            }
        }
    }

    public MVETheme getTheme(){
        return storyboard.getTheme();
    }

    public void setTheme(MVETheme theme, boolean addDefaultFilter){
        // Same stale-then-restart pattern as setBackgroundMusic; a null theme is what the effect
        // starters pass to clear the theme.
        boolean wasPlaying = isPlaying();
        storyboard.applyTheme(theme, getSession(), addDefaultFilter);
        if(wasPlaying && storyboard.isStale()){
            startPlay();
        }
    }

    public void setRotation(int rotation) {
        displayState.setRotation(rotation);
        // While playing, the vertex callback reads the new rotation on its next call; when idle
        // nothing would redraw, so refreshDisplay forces it.
        if (!isPlaying()) {
            refreshDisplay();
        }
    }

    public int getRotation() {
        return displayState.getRotation();
    }

    public int getTrimStart(){
        return displayState.getOffset();
    }

    public void setTrimStart(int trimStart){
        // A start is accepted only if strictly below the current end: with end 10000, 9999 is
        // taken and 10000 is silently ignored.
        if(trimStart < getTrimEnd()){
            displayState.setOffset(trimStart);
        }
    }

    public void setTrimEnd(int trimEnd){
        // An end is accepted only if strictly above the current start; other values are dropped
        // without notice.
        if(trimEnd > getTrimStart()){
            displayState.setSpacing(trimEnd);
        }
    }

    public int getTrimEnd(){
        return displayState.getSpacing();
    }

    public int getTrimLength(){
        return getTrimEnd() - getTrimStart();
    }

    public EditStoryboard.StoryboardContent getStoryboardContent() {
        return storyboard.getStoryboardContent();
    }

    public void setStoryboardContent(EditStoryboard.StoryboardContent content) {
        storyboard.setStoryboardContent(content);
    }

    public synchronized MVESize getPreferredSize(){
        // Combines the storyboard's video frame size with the size given to the constructor;
        // rebindSurface creates sessions at this size.
        MVESize size = storyboard.getVideoFrameSize();
        return MVEWorkModelCostar.calcPreferredOutputSize(size.getWidth(), size.getHeight(), this.size.getWidth(), this.size.getHeight());
    }

    public MVESize getDisplaySize() {
        MVESize size = getPreferredSize();

        // A quarter turn swaps the sides, so 1280x720 at 90 or 270 gives 720x1280; -90 % 180 is
        // -90, so negative quarter turns swap too.
        if (displayState.getRotation() % 180 != 0) {
            size = new MVESize(size.getHeight(), size.getWidth());
        }

        return size;
    }

    public void setCropParams(PlayResizeAnimator.ResizeState crop) {
        this.cropParams = crop;
    }


    public void refreshDisplay() {
        MPlayerSession session = this.getSession();
        if (session != null) {
            session.refreshDisplay();
        }
    }

    public AspectSizer getCropConfig() {
        return cropConfig;
    }

    public void setCropConfig(AspectSizer config) {
        this.cropConfig = config;
        if (!isPlaying()) {
            refreshDisplay();
        }
    }

    public Rect computeCropRect() {
        Rect rect = null;
        int viewWidth = surfaceView.getWidth();
        int viewHeight = surfaceView.getHeight();
        // Returns null until the view has been laid out with a non-zero width and height.
        if (viewWidth != 0 && viewHeight != 0) {
            MVESize size = getPreferredSize();

            rect = PreviewGeometry.computeDisplayRect(viewWidth, viewHeight, size.getWidth(), size.getHeight(), displayState.getRotation(), displayState.getAnchor(), cropConfig, false);
        }
        return rect;
    }

    @Override
    public Bitmap getSnapshot() {
        Bitmap snapshot = null;
        MPlayerSession session = this.getSession();
        // Null when there is no session or the engine snapshot fails.
        if (session != null) {
            try {
                snapshot = session.SnapShot();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return snapshot;
    }

    @Override
    public void setFillPaddingTop(@Nullable Integer top) {
        // Stored as the anchor the vertex callback reads; unlike setRotation, it does not force a
        // redraw when idle.
        displayState.setAnchor(top);
    }

    @Override
    public Integer getFillPaddingTop() {
        return displayState.getAnchor();
    }


    @Override
    public void preparePlay() {
        loadStoryboard();
    }

    @Override
    public void startPlay() {
        // Before the first surfaceChanged there is no holder, so the request is remembered and
        // replayed there.
        if (getSessionHolder() == null) {
            setStartPending(true);
            return;
        }
        loadStoryboard();
        // Plays from the current position; status stays PreRunning until the engine reports
        // running.
        if(!isPlaying()){
            playSession(false);
        }
    }

    @Override
    public void pausePlay() {
        if(isPlaying()){
            try {
                MPlayerSession session = this.getSession();
                if(session != null){
                    session.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopPlay() {
        stopPlayback(false);
    }

    @Override
    public void seekTo(int timeMS) {
        // Without a session, the position is applied by loadStoryboard after the next rebuild.
        if (getSession() == null) {
            // Defer the seek...
            pendingSeekMS = timeMS;
            return;
        }
        loadStoryboard();
        // Seeking to the current position is skipped; otherwise progress for the target is posted
        // at once instead of waiting for the engine.
        if(getCurTimeMS() != timeMS){
            try {
                MPlayerSession session = this.getSession();
                if(session != null){
                    session.seekTo(timeMS, true);
                    postProgress(timeMS, getDurationMS());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    @Override
    public boolean isPlaying(){
        // PreRunning counts as playing, so a start the engine has not yet confirmed still blocks a
        // second playSession.
        return playStatus == PlayStatus.PreRunning || playStatus == PlayStatus.Running;
    }

    @Override
    public int getDurationMS() {
        return getTrimLength();
    }

    @Override
    public int getCurTimeMS() {
        MPlayerSession session = this.getSession();
        // Engine position, compared directly with trim start and end elsewhere, so it is not
        // relative to the trim start; 0 without a session.
        return session == null ? 0 : ((MPlayerStatus)session.getStatus()).mCurTime;
    }

    @Override
    public void setLoopPlay(boolean loop) {
        this.loopPlay = loop;
    }

    @Override
    public boolean isLoopPlay() {
        return loopPlay;
    }

    @Override
    public Rect getDisplayRect() {
        return null;
    }

    @Override
    public MVEPlayResizeAnimator createResizeAnimator(Rect sourceRect, MVEPlayResizeAnimator.Listener listener) {
        // An animator is offered only when no resize state is set and a source rect is given.
        if (cropParams == null && sourceRect != null) {
            return new PlayResizeAnimator(sourceRect, listener, this);
        } else {
            return null;
        }
    }

    @Override
    public void onResume() {
        resumed = true;
        preparePlay();
    }

    @Override
    public void onPause() {
        int curTimeMS = getCurTimeMS();

        // The position is kept only if it is more than 100 ms before the end. With a trim end of
        // 10000, pausing at 9950 saves nothing, so resuming does not land on the last frame.
        if (getEndMS() > curTimeMS + 100) {
            pendingSeekMS = curTimeMS;
            // Play state is saved only together with the position, so surfaceChanged restarts play
            // when the surface returns.
            wasPlayingBeforePause = isPlaying();
        }

        // The position is already cached above, so the session is released without caching it
        // again.
        suspendPlayback(false);
        resumed = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    public void suspendPlayback(boolean isPartial) {
        if (isPartial) {
            // Cache the current position so it can be restored later.
            pendingSeekMS = getCurTimeMS();
        }
        releaseSession();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the first change after creation acts; later size changes find a holder and are
        // ignored.
        if (getSessionHolder() == null) {
            sessionHolder = new SessionHolder();
            // A pending start comes first, then a play state saved by onPause; otherwise the
            // storyboard is only loaded, which still needs onResume to have run.
            if (isStartPending()) {
                startPlay();
                setStartPending(false);
            }
            else if (wasPlayingBeforePause) {
                startPlay();
            }
            else {
                loadStoryboard();
            }
            wasPlayingBeforePause = false;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseSession();
        // With the holder gone, callbacks still queued from the old session fail isSameSession and
        // are dropped.
        sessionHolder = null;
    }

    private void postProgress(final int posMS, final int durationMS) {
        // Posted so the listener hears progress on the handler's thread, the same thread as engine
        // callbacks.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyProgress(posMS, getDurationMS());
            }
        });
    }

    private boolean isOutOfRange(int progressMS, int sessionDurationMS, int tolerance) {
        // True when position plus tolerance passes the trim end or the engine's duration: with
        // trim end 10000 and tolerance 100, 9950 gives 10050 and counts as out of range.
        if (progressMS + tolerance > getEndMS()) {
            return true;
        }
        return progressMS + tolerance > sessionDurationMS;
    }

    private void notifyProgress(int progressMS, int sessionDurationMS) {
        if(listener != null){
            // The percent is an integer, so 2500 of 10000 gives 25; progress at or past the
            // duration is not reported.
            if(progressMS < sessionDurationMS) {
                listener.onPlayProgress(progressMS, progressMS * 100 / sessionDurationMS);
            }
        }
    }

    private void releaseSession() {
        stopPlay();
        MPlayerSession session = this.getSession();
        if(session != null){
            try {
                releasing = true;
                unbindStream();
                session.unInit();
                releasing = false;
                stopRequested = false;
                // Releasing the gate lets the next initSession create a session again.
                HardwareDecoderGate.getInstance().release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Detaching the listener makes getSession and getStream return null and makes queued
            // callbacks from this session fail isSameSession.
            this.getSessionHolder().setSessionListener(null);
        }
    }

    private void rebindSurface() {
        // The session is sized to the preferred output size, not to the surface's own dimensions.
        MVESize size = getPreferredSize();
        initSession(surfaceView.getHolder(), size.getWidth(), size.getHeight());
    }


    private void initSession(SurfaceHolder holder, int width, int height) {
        // Does nothing if a session exists, there is no holder, or the shared gate is signaled;
        // the gate is signaled after init and released in releaseSession, so a new session waits
        // for the previous one's release.
        if(getSession() == null){
            SessionHolder sessionHolder = getSessionHolder();
            if(sessionHolder != null && !HardwareDecoderGate.getInstance().isSignaled()){
                try {
                    MDisplayContext ctx = MDisplayContext.newInstance(context, width, height, holder);
                    if (vertexCalculator == null) {
                        vertexCalculator = new PreviewGeometry(width, height);
                    }
                    ctx.setGetVertexCallback(new MDisplayContext.IGetCropVertexs() {
                        @Override
                        public float[] getCroppedVertex() {
                            // Snapshot of the current resize state.
                            PlayResizeAnimator.ResizeState crop = cropParams;

                            // Rect and progress both come from the one crop snapshot, so a
                            // concurrent setCropParams cannot mix two states; view size, anchor,
                            // rotation and crop config are read live.
                            vertexCalculator.updateGeometry(
                                    surfaceView.getWidth(),
                                    surfaceView.getHeight(),
                                    displayState.getAnchor(),
                                    displayState.getRotation(),
                                    crop == null ? null : crop.getRect(),
                                    crop == null ? 0 : crop.getProgress(),
                                    cropConfig);

                            return vertexCalculator.getVertexCoords();
                        }
                    });

                    ctx.seTextureVertexCallback(new MDisplayContext.IGetTextureVertexs() {
                        @Override
                        public float[] getTextureVertex() {
                            return vertexCalculator.getTextureCoords();
                        }
                    });
                    MPlayerSession session = new MPlayerSession();
                    // The listener stamps its creation time, which posted callbacks use to
                    // recognise their own session.
                    SessionListener sessionListener = new SessionListener(session);
                    session.init(editContext.getContext(), ctx, sessionListener);
                    HardwareDecoderGate.getInstance().signal();
                    // getSession becomes non-null only here, after init succeeds; a failure leaves
                    // the holder without a session.
                    sessionHolder.setSessionListener(sessionListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void unbindStream(){
        try {
            // The session is unbound before the stream is uninitialised, and the holder's stream
            // reference is cleared afterwards.
            if(getSession() != null) {
                getSession().unbindStream();
            }
            if(getStream() != null){
                getStream().unInit();
                getSessionHolder().setStream(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isStartPending() {
        return startPending;
    }

    private void setStartPending(boolean startPending) {
        this.startPending = startPending;
    }

    private SessionHolder getSessionHolder() {
        return sessionHolder;
    }

    private MStream getStream(){
        SessionHolder holder = getSessionHolder();
        return holder == null ? null : holder.getStream();
    }

    private MPlayerSession getSession(){
        SessionHolder holder = getSessionHolder();
        return holder == null ? null : holder.getSession();
    }

    private void playSession(boolean shouldResetTime){
        MPlayerSession session = this.getSession();
        if(session != null){
            try {
                PlayStatus newStatus;
                // With shouldResetTime, used for looping, the session seeks to trim start and is
                // marked Running at once; otherwise it is PreRunning until the engine reports
                // status 2.
                if (shouldResetTime) {
                    session.seekTo(getStartMS(), true);
                    newStatus = PlayStatus.Running;
                } else {
                    newStatus = PlayStatus.PreRunning;
                }
                int curTimeMS = getCurTimeMS();
                // A position outside [trim start, trim end) restarts from trim start: with trim
                // 2000 to 8000, a position of 8000 seeks to 2000 before playing.
                if(curTimeMS < getStartMS() || curTimeMS >= getEndMS()) {
                    session.seekTo(getStartMS(), true);
                }
                session.play();
                setPlayStatus(newStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setPlayStatus(PlayStatus newStatus){
        if(newStatus != this.playStatus){
            this.playStatus = newStatus;
            if(listener != null){
                listener.onPlayStatusChanged();
            }
        }
    }

    private MStream createStream(MStoryboardSession storyboardSession){
        MStream stream = null;
        if(storyboardSession != null){
            try {
                MStreamParam streamParam = new MStreamParam();
                streamParam.mCodecType = 1;
                streamParam.mDisableAudio = false;

                stream = new MStream();
                stream.init(storyboardSession, streamParam);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure yields null, and loadStoryboard then binds nothing and leaves the
                // holder without a stream.
                stream = null;
            }

        }
        return stream;
    }

    private void loadStoryboard(){
        // A rebuild needs onResume to have run and a SessionHolder to exist; otherwise nothing
        // happens here.
        if(resumed == null || !resumed){
            return;
        }
        SessionHolder sessionHolder = getSessionHolder();
        if(sessionHolder == null){
            return;
        }
        MStream stream = getStream();
        // Rebuilds only when the storyboard is stale or no stream is bound; otherwise the existing
        // session is reused as it is.
        if (this.storyboard.isStale() || stream == null) {
            try {
                if (pendingSeekMS == 0) {
                    // If no pending seek is set, start from the current position.
                    pendingSeekMS = getCurTimeMS();
                }

                // The old session is released, which stops playback, before a new one is created
                // at the preferred size.
                releaseSession();
                rebindSurface();

                MPlayerSession session = this.getSession();
                if(session != null){
                    MStoryboardSession storyboardSession = this.storyboard.getStoryboardSession(true);
                    stream = this.createStream(storyboardSession);
                    if(stream != null){
                        // The stream is bound and given volumes through the storyboard's session
                        // builder before the holder stores it, and status returns to Stopped
                        // because the new session has not started.
                        session.bindStream(stream, 0, true);
                        this.storyboard.newSessionBuilder(null).applyVolumes(stream);
                        sessionHolder.setStream(stream);
                        setPlayStatus(PlayStatus.Stopped);
                    }

                    if (pendingSeekMS > 0) {
                        // seekTo now finds a session, and the pending value is cleared afterwards
                        // so the next rebuild does not reuse it.
                        seekTo(pendingSeekMS);
                        pendingSeekMS = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void applyFilterOptions(MVEFilter filter, boolean resetTimeIfPlaying, boolean forceRebuild){
        boolean wasPlaying = isPlaying();
        storyboard.applyFilter(filter, resetTimeIfPlaying, getSession(), forceRebuild);
        if(wasPlaying && storyboard.isStale()){
            startPlay();
        }
    }

    private void stopPlayback(boolean force) {
        // force skips the isPlaying check, which the end-of-range handler needs after it has
        // already set status to Stopped.
        if (force || isPlaying()) {
            try {
                MPlayerSession session = this.getSession();
                if(session != null){
                    stopRequested = true;
                    session.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int getStartMS(){
        return getTrimStart();
    }

    private int getEndMS(){
        return getTrimEnd();
    }

    /**
     * Indirection to the current SessionListener, so clearing one reference hides both the session
     * and its stream.
     */
    private static class SessionHolder {
        private SessionListener listener;

        public void setSessionListener(SessionListener listener) {
            this.listener = listener;
        }

        public MPlayerSession getSession() {
            return listener == null ? null : listener.getSession();
        }

        public MStream getStream() {
            return listener == null ? null : listener.getStream();
        }

        public void setStream(MStream stream) {
            if (listener != null) {
                listener.setStream(stream);
            }
        }

        public boolean isSameSession(long createdAt) {
            return listener != null && createdAt == listener.getCreatedAt();
        }
    }

    /**
     * Ties one MPlayerSession to its stream and creation time, and receives that session's status
     * callbacks.
     */
    private class SessionListener implements ISessionStatusListener {
        private long createdAt;
        private MStream stream;
        private MPlayerSession session;

        public SessionListener(MPlayerSession session) {
            this.createdAt = System.currentTimeMillis();
            this.session = session;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public MPlayerSession getSession() {
            return session;
        }

        public MStream getStream() {
            return stream;
        }

        public void setStream(MStream stream) {
            this.stream = stream;
        }

        @Override
        public void onSessionStatus(MProcessData processData) {
            // Values are copied out of processData before posting, so the posted task does not
            // read it later.
            final int sessionStatus = processData.mStatus;
            final int curTime = processData.mCurTime;
            final int duration = processData.mDuration;

            // Ignore the stop notification raised while the session is being released.
            if (sessionStatus == 4 && releasing) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // No longer the same session! We are ignoring this notification.
                    SessionHolder holder = getSessionHolder();
                    if (holder == null || !holder.isSameSession(createdAt))
                        return;

                    // shouldResetTime asks for a return to trim start after the status change;
                    // newStatus starts as the current status, so unlisted codes change nothing.
                    boolean shouldResetTime = false;
                    PlayStatus newStatus = playStatus;

                    switch (sessionStatus) {
                        case 1:
                            Log.d(logTag, "onReady,play duration=" + duration + ",storyboard duration="+getDurationMS());
                            break;

                        case 2:
                            newStatus = PlayStatus.Running;
                            // Running past trim end or engine duration either loops to trim start
                            // or stops: with trim end 8000 and 8040 reported without looping,
                            // status becomes Stopped and a reset is scheduled.
                            if(isOutOfRange(curTime, duration, 0)){
                                if(loopPlay){
                                    seekTo(getStartMS());
                                }
                                else {
                                    shouldResetTime = true;
                                    newStatus = PlayStatus.Stopped;
                                }
                            }
                            break;

                        case 3:
                            newStatus = PlayStatus.Paused;
                            break;

                        case 4:
                            // A requested stop always ends as Stopped, even when looping.
                            if(stopRequested){
                                newStatus = PlayStatus.Stopped;
                                stopRequested = false;
                                break;
                            }
                            else if(loopPlay){
                                // A stop within 100 ms of the end while looping replays from trim
                                // start through playSession(true); an earlier stop is treated as a
                                // real stop.
                                if(isOutOfRange(curTime, duration, 100)){
                                    playSession(true);
                                }
                                else {
                                    newStatus = PlayStatus.Stopped;
                                }
                            }
                            else {
                                newStatus = PlayStatus.Stopped;
                                // Without looping, a stop near the end also rewinds to trim start
                                // so the next play starts there.
                                if(isOutOfRange(curTime, duration, 100)){
                                    shouldResetTime = true;
                                }
                            }
                            break;
                    }

                    setPlayStatus(newStatus);
                    if(newStatus == PlayStatus.Running){
                        notifyProgress(curTime, duration);
                    }

                    if(shouldResetTime){
                        // For status 2 the engine is still running but status is already Stopped,
                        // so only a forced stop gets past stopPlayback's isPlaying check.
                        if(sessionStatus == 2){
                            stopPlayback(true);
                        }
                        seekTo(getStartMS());
                    }
                }
            });
        }
    }


}
