// Stand-in for the video engine (powermobia.veenginev4): a storyboard is a list of clips plus a data clip for
// mixed music; its length is the sum of the clips' lengths.
package powermobia.veenginev4.session;

import java.util.ArrayList;
import java.util.List;

import powermobia.veenginev4.clip.MClip;

public class MStoryboardSession {
    private final List<MClip> clips = new ArrayList<>();
    private MClip dataClip;
    private MContext context;

    public void init(MContext context, Object listener) {
        this.context = context;
        dataClip = new MClip();
        dataClip.init();
    }

    public void insertClip(MClip clip, int index, boolean notify) {
        if (clip != null) {
            clips.add(Math.min(Math.max(index, 0), clips.size()), clip);
        }
    }

    public MClip getDataClip() {
        return dataClip;
    }

    /** Null for an index out of range. */
    public MClip getClip(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public int getDurationMS() {
        int duration = 0;
        for (MClip clip : clips) {
            duration += clip.getDurationMS();
        }
        return duration;
    }

    public void unInit() {
        clips.clear();
        dataClip = null;
    }
}
