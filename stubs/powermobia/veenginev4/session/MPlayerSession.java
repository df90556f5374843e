// Stand-in for the video engine (powermobia.veenginev4): plays a stream on a display. Nothing is decoded or drawn;
// the position moves with the clock, and press-and-hold effects are kept in the storyboard's main scene with the
// time they started and how long they were held.
package powermobia.veenginev4.session;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.basicstruct.MPlayerStatus;
import powermobia.veenginev4.clip.MClip;
import powermobia.veenginev4.scene.MScene;
import powermobia.veenginev4.scene.MSceneData;
import powermobia.veenginev4.stream.MStream;

public class MPlayerSession {
    private PlaybackClock clock;
    private MDisplayContext display;
    private MStream stream;
    private final Map<Integer, MSceneData.MNormalEffectData> pendingEffects = new HashMap<>();
    private int timedEffectType;
    private String scenePath;

    public void init(MContext context, MDisplayContext display, ISessionStatusListener listener) {
        this.display = display;
        clock = new PlaybackClock(listener);
    }

    public void bindStream(MStream stream, int startPos, boolean notify) {
        this.stream = stream;
        clock.setDuration(stream == null || stream.getStoryboard() == null ? 0 : stream.getStoryboard().getDurationMS());
        clock.seekTo(startPos);
        if (notify) {
            clock.report(1);
        }
    }

    public void unbindStream() {
        clock.release();
        stream = null;
    }

    public void play() {
        clock.start();
    }

    public void pause() {
        clock.pause();
    }

    public void stop() {
        clock.stop();
    }

    public void seekTo(int timeMS, boolean refresh) {
        clock.seekTo(timeMS);
    }

    public MPlayerStatus getStatus() {
        MPlayerStatus status = new MPlayerStatus();
        status.mStatus = clock.getStatus();
        status.mCurTime = clock.getPosition();
        status.mDuration = clock.getDuration();
        return status;
    }

    public void refreshDisplay() {
    }

    /** A blank picture of the display size. */
    public Bitmap SnapShot() {
        int w = display == null ? 1 : Math.max(1, display.getWidth());
        int h = display == null ? 1 : Math.max(1, display.getHeight());
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    /** 0 when the effect started, -1 without a stream. */
    public int StartEffect(String effectScenePath, int effectId) {
        if (getMainScene() == null) {
            return -1;
        }
        MSceneData.MNormalEffectData effect = new MSceneData.MNormalEffectData();
        effect.mEffectId = effectId;
        effect.mEffectScenePath = effectScenePath;
        effect.mStartTime = clock.getPosition();
        pendingEffects.put(effectId, effect);
        return 0;
    }

    public int EndEffect(int effectId) {
        MSceneData.MNormalEffectData effect = pendingEffects.remove(effectId);
        MScene scene = getMainScene();
        if (effect == null || scene == null) {
            return -1;
        }
        effect.mDuration = Math.max(0, clock.getPosition() - effect.mStartTime);
        scene.addEffect(effect);
        return 0;
    }

    public int RemoveEffect(int effectId) {
        MScene scene = getMainScene();
        return scene != null && scene.removeEffect(effectId) ? 0 : -1;
    }

    public int StartTimedEffect(int type) {
        if (stream == null) {
            return -1;
        }
        timedEffectType = type;
        return 0;
    }

    public void UpdateScene(String scenePath) {
        this.scenePath = scenePath;
    }

    public void unInit() {
        clock.release();
        stream = null;
        pendingEffects.clear();
    }

    private MScene getMainScene() {
        if (stream == null || stream.getStoryboard() == null) {
            return null;
        }
        MClip clip = stream.getStoryboard().getClip(0);
        return clip == null ? null : clip.getMainScene();
    }
}
