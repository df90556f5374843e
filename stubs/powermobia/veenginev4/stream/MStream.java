// Stand-in for the video engine (powermobia.veenginev4): a playable stream made from a storyboard, with a volume
// per audio track.
package powermobia.veenginev4.stream;

import java.util.HashMap;
import java.util.Map;

import powermobia.veenginev4.basicstruct.MStreamParam;
import powermobia.veenginev4.exception.MNotInitException;
import powermobia.veenginev4.session.MStoryboardSession;

public class MStream {
    private MStoryboardSession storyboard;
    private final Map<Integer, Float> volumes = new HashMap<>();

    public void init(MStoryboardSession storyboard, MStreamParam param) {
        this.storyboard = storyboard;
    }

    public void setVolume(int track, float volume) throws MNotInitException {
        if (storyboard == null) {
            throw new MNotInitException("stream not initialized");
        }
        volumes.put(track, volume);
    }

    public MStoryboardSession getStoryboard() {
        return storyboard;
    }

    public void unInit() {
        storyboard = null;
    }
}
