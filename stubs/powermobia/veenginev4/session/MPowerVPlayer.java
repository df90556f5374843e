// Stand-in for the video engine (powermobia.veenginev4): plays music (or a costar video's sound) while recording.
// Nothing is heard; the position moves with the clock at the set tempo until the end of the source.
package powermobia.veenginev4.session;

import powermobia.veenginev4.audioframe.MAudioFrame;
import powermobia.veenginev4.mediasrc.MMediaSrc;
import powermobia.veenginev4.scene.MCameraScene;

public class MPowerVPlayer {
    private PlaybackClock clock;
    private MAudioFrame audioFrame;
    private MCameraScene cameraScene;

    public void init(ISessionStatusListener listener) {
        clock = new PlaybackClock(listener);
    }

    public void insertAudioFrame(int track, MAudioFrame frame, int position, int length) {
        audioFrame = frame;
        clock.setDuration(frame.getDurationMS());
    }

    public void setCameraScene(MCameraScene scene) {
        cameraScene = scene;
        MMediaSrc src = scene == null ? null : scene.getSource();
        if (audioFrame == null && src != null) {
            clock.setDuration(src.getUsedDurationMS());
        }
    }

    public void prepare() {
        clock.report(1);
    }

    public void setAudioTempo(float tempo) {
        clock.setTempo(tempo);
    }

    public int GetPlayedPostion() {
        return clock.getPosition();
    }

    public void seekTo(int positionMS) {
        clock.seekTo(positionMS);
    }

    public void play() {
        clock.start();
    }

    public void stop() {
        clock.stop();
    }

    public void unInit() {
        clock.release();
        audioFrame = null;
        cameraScene = null;
    }
}
