/*
 * Plays an audio source through MPowerVPlayer at an adjustable tempo over the cut from
 * startPosition to startPosition + playLength, and can also route the source through a camera
 * scene rendered on a GL view. Without a scene config, the constructor inserts an audio frame and
 * prepares the player at once. With one, it queues scene creation on the GL thread, where
 * createScene builds an MCameraScene, attaches the source and hands the scene to the player.
 * Engine status comes in through onSessionStatus, which stores it in a volatile field and posts
 * progress and end checks to the Handler. The current SceneSlot is swapped as a whole through a
 * volatile field, so queued GL tasks can tell whether their slot is still current.
 */
package com.lorleria.mvpowerlibrary.recording;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;

import powermobia.veenginev4.audioframe.MAudioFrame;
import powermobia.veenginev4.basicstruct.MMediaSourceData;
import powermobia.veenginev4.basicstruct.MPositionRange;
import powermobia.veenginev4.basicstruct.MProcessData;
import powermobia.veenginev4.mediasrc.MMediaSrc;
import powermobia.veenginev4.scene.MCameraScene;
import powermobia.veenginev4.session.ISessionStatusListener;
import powermobia.veenginev4.session.MPowerVPlayer;

public class MultiSpeedMusicPlayer extends AudioPlayer implements SceneProcessor, ISessionStatusListener {
    /**
     * Bound to the Looper of the thread that constructs the player, so posted progress and stop
     * notifications run on that thread.
     */
    private Handler handler = new Handler();
    private Context context;
    private MPowerVPlayer player;
    private String sourcePath;
    /**
     * Volatile because it is replaced on the caller's thread and read in tasks that run on the GL
     * thread.
     */
    private volatile SceneSlot sceneSlot;
    private int startPosition;
    private int playLength;
    private final String logTag = "MultiSpeedMusicPlayer";
    private final int initialState = 0;
    /**
     * Last status from onSessionStatus. isPlaying treats 2 as playing, 4 triggers the end-of-track
     * check, and 3 only clears playing.
     */
    private volatile int status = initialState;
    private final int noPosition = -1;
    private boolean prepared;
    /**
     * Set by play and cleared by status reports 2, 3 and 4. Because isPlaying also accepts status
     * 2, this flag keeps isPlaying true between play() and the first status report.
     */
    private boolean playing;

    /**
     * Creates only the scene slot. Context, source and player stay null, so play returns false,
     * seekTo does nothing, and getPosition returns 0.
     */
    public MultiSpeedMusicPlayer(SceneConfig sceneConfig) {
        createSceneSlot(sceneConfig);
    }

    public MultiSpeedMusicPlayer(Context context, String musicPath, int startPosition, int playLength, SceneConfig sceneConfig) {
        this.context = context;
        this.sourcePath = musicPath;
        this.startPosition = startPosition;
        this.playLength = playLength;
        prepared = false;
        playing = false;
        createSceneSlot(sceneConfig);
        try {
            MPowerVPlayer powerVPlayer = new MPowerVPlayer();
            powerVPlayer.init(this);
            if (sceneConfig == null) {
                // 不应用效果
                MAudioFrame audioFrame = new MAudioFrame();
                audioFrame.init();
                audioFrame.setSource(sourcePath);
                MPositionRange range = new MPositionRange();
                range.mPos = 0;
                range.mLen = -1;
                audioFrame.setRange(range);
                audioFrame.setRepeatMode(0);
                powerVPlayer.insertAudioFrame(0, audioFrame, 0, -1);
                powerVPlayer.prepare();
                // Marked prepared so that play does not call prepare a second time.
                prepared = true;
                player = powerVPlayer;
            } else {
                // 挂载场景
                player = powerVPlayer;
                scheduleSceneCreation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs a new slot for sceneConfig immediately, then on the GL thread releases the old
     * slot's scene and builds the new one. With no GL view, the old scene is left as it is and the
     * new slot stays without a scene.
     */
    public void detachScene(SceneConfig sceneConfig) {
        final SceneSlot slot = getSceneSlot();
        createSceneSlot(sceneConfig);
        final SceneSlot newSlot = getSceneSlot();
        GLSurfaceView glView = sceneConfig.getGlView();
        if (glView != null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    releaseScene(slot);
                    // If detachScene ran again before this task, a later task owns the newer slot
                    // and creates its scene, so this task only releases.
                    if (newSlot == getSceneSlot()) {
                        createScene();
                    }
                }
            });
        }
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            try {
                // The cast narrows position to int, so values beyond the int range wrap.
                player.seekTo((int) position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        // Playback is stopped while player is still set, because stopPlayback depends on
        // isPlaying, which requires a player. A second release finds player null, so it does
        // nothing beyond the null checks.
        stop();
        clearSceneSlot();
        if (player != null) {
            Log.e(logTag, "unInitmMPowerVPlayer");
            player.unInit();
            player = null;
            prepared = false;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean play(@NonNull MVEAudioPlayListener listener) {
        // Starts at tempo 1.0 from startPosition.
        return play(1.0, startPosition, listener);
    }

    @Override
    public boolean play(double speed, int position, @NonNull MVEAudioPlayListener listener) {
        // Returns false when there is no player, playback is already running, or an engine call
        // throws. A throw after setListener leaves the new listener in place.
        boolean started = false;
        if (player != null && !isPlaying()) {
            try {
                // The scene path only reaches prepare here, because the constructor prepares only
                // the player without a scene.
                if (!prepared) {
                    player.prepare();
                    prepared = true;
                }
                setListener(listener);

                player.setAudioTempo((float) (speed));
                // Seeks only when the position differs. For example, play(2.0, 5000, l) while at 0
                // seeks to 5000 before playing.
                if (player.GetPlayedPostion() != position) {
                    player.seekTo(position);
                }
                player.play();
                playing = true;
                // Drops progress and stop tasks still posted from a previous run, so they cannot
                // act on this one.
                resetCallbacks();
                started = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return started;
    }

    @Override
    public void stop() {
        stopPlayback(false);
    }

    @Override
    public boolean isPlaying() {
        // status 2: playing
        return player != null && (status == 2 || playing);
    }

    @Override
    public int getPosition() {
        int position = 0;
        if (player != null) {
            try {
                position = player.GetPlayedPostion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return position;
    }

    @Override
    public void onSessionStatus(MProcessData processData) {
        // curTime and duration are copied into final locals, so the posted tasks use the values
        // from this report.
        status = processData.mStatus;
        final int curTime = processData.mCurTime;
        final int duration = processData.mDuration;

        switch (processData.mStatus) {
            // Status 4 checks for the end with a slack of 100. For example, start 0, length 10000
            // and curTime 9950 gives 10050 > 10000, which counts as the cut end, so listeners hear
            // of the stop and the player rewinds.
            case 4:
                playing = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reachedCutEnd(curTime, duration, 100)) {
                            Log.d(logTag, "onSTOPPED");
                            removeCallbacks();
                            notifyStopped(true);
                            seekToStart();
                        }
                    }
                });
                break;

            // Status 2 reports progress on every status-2 report and stops through
            // stopPlayback(true) once curTime passes the cut end with no slack. stop() passes
            // false instead.
            case 2:
                playing = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportProgress();
                        if (reachedCutEnd(curTime, duration, 0)) {
                            Log.d(logTag, "on reach cut end position");
                            stopPlayback(true);
                        }
                    }
                });
                break;

            case 3:
                playing = false;
                break;

            default:
                break;
        }
    }

    @Override
    public void createScene() {
        // Meant for the GL thread. It does nothing without a slot or config, or when the slot
        // already has a scene, so each slot gets at most one scene.
        SceneSlot slot = getSceneSlot();
        if (slot != null) {
            SceneConfig sceneConfig = slot.getConfig();
            if (sceneConfig != null && slot.getScene() == null) {
                try {
                    MCameraScene scene = new MCameraScene();
                    scene.init(context, sceneConfig.getScenePath(), true);
                    attachScene(scene);
                    // Stored only after init succeeds. If init throws, the slot stays empty and a
                    // later createScene call can retry.
                    slot.setScene(scene);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void destroyScene() {
        releaseScene(getSceneSlot());
    }

    @Override
    public TextureInfo processFrame(int textureId, int inputWidth, int inputHeight) {
        // Returns null when there is no slot or scene. Otherwise the input goes through the scene
        // at the slot's output size, and the result comes back in the cached TextureInfo. If
        // processTexture throws, the input texture id is stored as the output.
        CachedTexture cachedTexture = null;
        SceneSlot slot = getSceneSlot();
        if (slot != null) {
            MCameraScene scene = slot.getScene();
            if (scene != null) {
                cachedTexture = slot.obtainTextureInfo(inputWidth, inputHeight);
                try {
                    if (scene != null) {
                        textureId = scene.processTexture(textureId, cachedTexture.getWidth(), cachedTexture.getHeight(), 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cachedTexture.setOutputTexture(textureId);
            }
        }

        return cachedTexture;
    }

    /**
     * Wraps sourcePath as a media source over its whole range, sets it on the scene, and attaches
     * the scene to the player.
     */
    private synchronized void attachScene(MCameraScene scene) {
        try {
            // 媒体源加到场景中
            MMediaSrc videoSrc = new MMediaSrc();
            MMediaSourceData src = new MMediaSourceData();
            src.mIsTemSrc = false;
            src.mDataType = 1;
            src.mSource = sourcePath;
            videoSrc.init(src);
            MPositionRange range = new MPositionRange();
            range.mPos = 0;
            range.mLen = -1;
            videoSrc.setRange(range);
            scene.setSource(videoSrc);
            player.setCameraScene(scene);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseScene(SceneSlot slot) {
        if (slot != null) {
            MCameraScene scene = slot.getScene();
            if (scene != null) {
                try {
                    scene.unInit();
                    Log.e(logTag, "unInitScene");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared even when unInit throws, so the slot never keeps a scene that release
                // was attempted on.
                slot.setScene(null);
            }
        }
    }

    private void resetCallbacks() {
        removeCallbacks();
    }

    private void removeCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    private void reportProgress() {
        // playLength stays 0 until reachedCutEnd fills it in from the duration, so the first
        // status-2 report of an uncut track shows no progress. For example, start 2000, length
        // 8000 and position 6000 give (6000 - 2000) * 100 / 8000 = 50.
        if (playLength == 0) {
            return;
        }
        int position = getPosition();
        int progress = (position - startPosition) * 100 / playLength;
        notifyProgress(position, startPosition, startPosition + playLength, progress);
    }

    private int getEndPosition() {
        // Zero means no cut length was given, and reachedCutEnd then falls back to the track
        // duration.
        return playLength == 0 ? 0 : (startPosition + playLength);
    }

    private boolean reachedCutEnd(int curTime, int duration, int delta) {
        int end = getEndPosition();
        // With no cut length, duration - startPosition becomes playLength, so later reports use
        // the rest of the track. For example, start 3000 and duration 20000 set playLength to
        // 17000.
        if (end == 0) {
            playLength = duration - startPosition;
            end = duration;
        }
        // True once curTime + delta passes either the cut end or the track duration.
        return curTime + delta > end || curTime + delta > duration;
    }

    private void stopPlayback(boolean reportLocalOnly) {
        // Acts only while isPlaying. reportLocalOnly is passed to notifyStopped unchanged.
        if (isPlaying()) {
            try {
                player.stop();
                removeCallbacks();
                notifyStopped(reportLocalOnly);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void seekToStart() {
        if (player != null) {
            try {
                // Rewinds to 0, not to startPosition. The next play call seeks back to its
                // requested position because the played position then differs. If the seek throws,
                // player is dropped and later calls that check player do nothing.
                player.seekTo(0);
            } catch (Exception e) {
                player = null;
            }
        }
    }

    /**
     * Called from the constructor only when a config was given. queueEvent runs createScene on the
     * GLSurfaceView's render thread. With no GL view the scene is never created, and processFrame
     * returns null.
     */
    private void scheduleSceneCreation() {
        SceneSlot slot = getSceneSlot();
        SceneConfig sceneConfig = slot.getConfig();
        GLSurfaceView glView = sceneConfig.getGlView();
        if (glView != null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    createScene();
                }
            });
        }
    }

    private void clearSceneSlot() {
        final SceneSlot slot = getSceneSlot();
        if (slot == null) {
            return;
        }
        SceneConfig sceneConfig = slot.getConfig();
        GLSurfaceView glView = sceneConfig != null ? sceneConfig.getGlView() : null;
        // The field is cleared before the release is queued, so new frames and createScene calls
        // already find no slot. Without a GL view the scene itself is not released.
        sceneSlot = null;

        if (glView != null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    releaseScene(slot);
                }
            });
        }
    }

    private SceneSlot getSceneSlot() {
        return sceneSlot;
    }

    private void createSceneSlot(SceneConfig sceneConfig) {
        sceneSlot = new SceneSlot(sceneConfig);
    }

    /**
     * Ties one scene config to the scene built for it and to texture info for the latest input
     * size. The player switches scenes by replacing the whole slot.
     */
    private static class SceneSlot {
        private SceneConfig config;
        private volatile MCameraScene scene;
        private CachedTexture cachedTexture;

        public SceneSlot(SceneConfig config) {
            this.config = config;
        }

        public SceneConfig getConfig() {
            return config;
        }

        public MCameraScene getScene() {
            return scene;
        }

        public void setScene(MCameraScene scene) {
            this.scene = scene;
        }

        public CachedTexture obtainTextureInfo(int width, int height) {
            // Reuses the cached entry while the input size is unchanged, so the output size is
            // computed again only when that size changes. A new entry has output texture 0 until
            // processFrame sets it.
            if (cachedTexture == null || !cachedTexture.matchesInput(width, height)) {
                MVESize sz = MVEWorkModelCostar.calcPreferredOutputSize(width, height, config.getOutputWidth(), config.getOutputHeight());
                cachedTexture = new CachedTexture(width, height, sz.getWidth(), sz.getHeight());
            }

            return cachedTexture;
        }
    }

    /**
     * The input size is kept only to decide reuse. getWidth and getHeight report the output size
     * from calcPreferredOutputSize.
     */
    private static class CachedTexture implements TextureInfo {
        private int inputWidth, inputHeight;
        private int outputTexture;
        private int outputWidth, outputHeight;

        @Override
        public int getWidth() {
            return outputWidth;
        }

        @Override
        public int getHeight() {
            return outputHeight;
        }

        @Override
        public int getOutputTexture() {
            return outputTexture;
        }

        public CachedTexture(int inputWidth, int inputHeight, int outputWidth, int outputHeight) {
            this.inputWidth = inputWidth;
            this.inputHeight = inputHeight;
            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;
        }

        public void setOutputTexture(int outputTexture) {
            this.outputTexture = outputTexture;
        }

        public boolean matchesInput(int inputWidth, int inputHeight) {
            return this.inputWidth == inputWidth && this.inputHeight == inputHeight;
        }
    }
}
