/*
 * Base for edit sessions: builds a storyboard from an EditProject and a player that renders it on
 * the given SurfaceView, then forwards playback, volume and snapshot calls to that player.
 * Construction sets the shared SequenceCounter to the project's current maximum runtime effect id;
 * XkxEditFactory draws new effect ids from the same counter. Thumbnail loaders and save sessions
 * are built from storyboard.cloneContent() or storyboard.copyStoryboard() results rather than from
 * the storyboard the player holds. Subclasses reach the storyboard, player, project and context
 * through the protected getters, and createActionHost bundles them for edit actions.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.common.SequenceCounter;
import com.lorleria.mvpowerlibrary.edit.action.Action.ActionContext;
import com.lorleria.mvpowerlibrary.edit.save.EditSaveSession;
import com.lorleria.mvpowerlibrary.edit.thumb.SegmentThumbLoader;
import com.lorleria.mvpowerlibrary.edit.thumb.ThumbnailLoader;
import com.lorleria.mvpowerlibrary.engine.SessionManager;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEAnimateThumbExtractSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProject;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSaveSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditThumbLoader;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPlayResizeAnimator;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVESaveSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEThumbSaveSetting;

public abstract class BaseEditSession implements MVEEditSession {
    private EditStoryboard storyboard;
    private EditStoryboardPlayer player;
    /**
     * Held as the concrete EditProject once the constructor's type check passes, because the
     * storyboard and player need EditProject-only getters.
     */
    private EditProject project;
    /**
     * Keeps the application context rather than the one passed in, so a session does not hold on
     * to an Activity.
     */
    private Context context;

    public BaseEditSession(SurfaceView surfaceView, Context context, MVEEditProject project, MVEPlayer.Listener listener, MVEFilter defaultFilter)
            throws MVEException {
        // Any project that is not an EditProject, including null, is rejected before anything is
        // built.
        if (project == null || !(project instanceof EditProject)) {
            throw new MVEException("invalid project!");
        }

        this.context = context.getApplicationContext();
        this.project = (EditProject) project;

        // The storyboard is built before the player because the player takes it as a constructor
        // argument.
        this.storyboard = new EditStoryboard(SessionManager.getInstance(), this.project.getStoryboardContentWrapper(), this.project.getRawSrcVideoFrameSize(), defaultFilter);
        this.player = new EditStoryboardPlayer(SessionManager.getInstance(), this.context, surfaceView, this.storyboard, this.project.getCostarFrameRatio(), listener);

        // Moves the shared counter to the project's highest runtime effect id, the same counter
        // nextRuntimeEffectId in XkxEditFactory advances for new effects.
        SequenceCounter.getInstance().advanceTo(this.project.getCurMaxRuntimeEffectId());
    }

    public EditProject getProject() {
        return project;
    }

    @Override
    public void setFillPaddingTop(@Nullable Integer paddingTop) {
        this.player.setFillPaddingTop(paddingTop);
    }

    @Override
    public Integer getFillPaddingTop() {
        return player.getFillPaddingTop();
    }

    @Override
    public void preparePlay() {
        player.preparePlay();
    }

    @Override
    public void startPlay() {
        player.startPlay();
    }

    @Override
    public void pausePlay() {
        player.pausePlay();
    }

    @Override
    public void stopPlay() {
        player.stopPlay();
    }

    @Override
    public void seekTo(int pos) {
        player.seekTo(pos);
    }

    @Override
    public MVEPlayer.PlayStatus getPlayStatus() {
        return player.getPlayStatus();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getDurationMS() {
        return player.getDurationMS();
    }

    @Override
    public int getCurTimeMS() {
        return player.getCurTimeMS();
    }

    @Override
    public void setLoopPlay(boolean looping) {
        player.setLoopPlay(looping);
    }

    @Override
    public boolean isLoopPlay() {
        return player.isLoopPlay();
    }

    @Override
    public Rect getDisplayRect() {
        return player.getDisplayRect();
    }

    @Override
    public MVEPlayResizeAnimator createResizeAnimator(Rect targetRect, MVEPlayResizeAnimator.Listener listener) {
        return player.createResizeAnimator(targetRect, listener);
    }

    @Override
    public void onResume() {
        player.onResume();
    }

    @Override
    public void onPause() {
        player.onPause();
    }

    @Override
    public Bitmap getSnapshot() {
        return player.getSnapshot();
    }

    @Override
    public MVEWorkModel getSourceWorkModel() {
        return getProject().getSourceWorkModel();
    }

    @Override
    public void updateMusicWorkModel(MVEWorkModelMusic updatedMusicWorkModel) {
        // Background music reaches the player only when the source work model's type is 1; for any
        // other type the call does nothing.
        if (getSourceWorkModel().getModelType() == 1) {
            player.setBackgroundMusic(updatedMusicWorkModel);
        }
    }

    @Override
    public MVEWorkModelMusic getUpdatedMusicWorkModel() {
        return getProject().getUpdatedMusicWorkModel();
    }

    @Override
    public void setVolume(MVEEditSession.AudioTrackType trackType, @FloatRange(from = 0.0D, to = 2.0D) float volumeLevel) {
        // Only the upper bound is enforced: a request of 3.5 is stored as 2.0, and anything at or
        // below 2.0 passes through unchanged.
        player.setAudioTrackVolume(trackType, Math.min(2.0F, volumeLevel));
    }

    @Override
    public float getVolume(AudioTrackType trackType) {
        return player.getAudioTrackVolume(trackType);
    }

    @Override
    public MVEEditThumbLoader createThumbLoader(int imageWidth, int numberOfImages, MVEEditThumbLoader.Listener listener) {
        // Defaults to the storyboard-based loader.
        return createThumbLoader(imageWidth, numberOfImages, true, listener);
    }

    @Override
    public MVEEditThumbLoader createThumbLoader(int imageWidth, int numberOfImages, boolean processByStoryboard, final MVEEditThumbLoader.Listener listener) {
        MVEEditThumbLoader loader = null;
        // When numberOfImages is 0, no loader is made and null is returned.
        if (numberOfImages != 0) {
            int durationMS = getDurationMS();
            if (processByStoryboard) {
                // Storyboard path: the loader works from the video segment infos of a clone of the
                // storyboard content, together with the total duration.
                loader = SegmentThumbLoader.create(storyboard.cloneContent().getVideoSegmentInfos(), durationMS, imageWidth, numberOfImages, listener);
            } else {
                // Playback is suspended before a separate session is built for frame extraction.
                player.suspendPlayback(true);

                int[] timeStamps = new int[numberOfImages];
                for (int i = 0; i < numberOfImages; i++) {
                    // Timestamps are evenly spaced from 0 and never reach the end: 10000 ms and 4
                    // images give 0, 2500, 5000, 7500.
                    timeStamps[i] = durationMS * i / numberOfImages;
                }

                MVESize videoFrameSize = storyboard.getVideoFrameSize();
                // The height keeps the frame's aspect ratio with integer truncation: a 1080x1920
                // frame at width 120 gives 120*1920/1080 = 213.
                final MVESize dstImageSize = new MVESize(imageWidth, videoFrameSize.getHeight() * imageWidth / videoFrameSize.getWidth());
                loader = new ThumbnailLoader(context, storyboard.copyStoryboard().newSessionBuilder(null), dstImageSize, timeStamps, listener);
            }
        }

        return loader;
    }

    @Override
    public MVEEditSaveSession createSaveSession(@NonNull String outputPath, @NonNull MVESaveSetting configuration, @Nullable MVEThumbSaveSetting thumbSizeConfiguration, @Nullable MVEAnimateThumbExtractSetting animateThumbSetting,
                                                @NonNull MVEEditSaveSession.Listener listener) {
        // Live playback is suspended, and the save session is built from copyStoryboard()'s result
        // rather than from the player's storyboard.
        player.suspendPlayback(true);

        EditStoryboard storyboardClone = storyboard.copyStoryboard();
        // Passes null where ImportEditSession passes a SourceInfo holding its crop rect, overlay
        // uri and rotation.
        StoryboardBuilder sessionBuilder = storyboardClone.newSessionBuilder(null);

        return new EditSaveSession(SessionManager.getInstance(), context, sessionBuilder, outputPath, configuration, thumbSizeConfiguration, animateThumbSetting, listener);
    }

    protected EditStoryboard getStoryboard() {
        return storyboard;
    }

    protected EditStoryboardPlayer getPlayer() {
        return player;
    }

    /**
     * Packs this session, its storyboard, player and project into the host that edit actions such
     * as those in EffectEditSession work through.
     */
    protected ActionContext createActionHost() {
        return new ActionContext(this, storyboard, player, getProject());
    }

    protected Context getContext() {
        return context;
    }
}
