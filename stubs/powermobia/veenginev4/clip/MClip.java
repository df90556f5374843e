// Stand-in for the video engine (powermobia.veenginev4): a clip of a storyboard, its main scene and mixed audio.
package powermobia.veenginev4.clip;

import java.util.ArrayList;
import java.util.List;

import powermobia.veenginev4.audioframe.MAudioFrame;
import powermobia.veenginev4.scene.MScene;

public class MClip {
    private MScene mainScene;
    private final List<MAudioFrame> audioFrames = new ArrayList<>();

    public void init() {
    }

    public void setMainScene(MScene scene) {
        mainScene = scene;
    }

    public MScene getMainScene() {
        return mainScene;
    }

    public void insertAudioFrame(int track, MAudioFrame frame, int position, int length) {
        audioFrames.add(frame);
    }

    public int getDurationMS() {
        return mainScene == null ? 0 : mainScene.getDurationMS();
    }
}
