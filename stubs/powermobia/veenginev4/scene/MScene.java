// Stand-in for the video engine (powermobia.veenginev4): a scene holds the video sources of a clip in order and
// the effects laid over them. Effects are only kept, not drawn.
package powermobia.veenginev4.scene;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import powermobia.veenginev4.mediasrc.MMediaSrc;

public class MScene {
    private final TreeMap<Integer, MMediaSrc> sources = new TreeMap<>();
    private final List<MSceneData.MNormalEffectData> effects = new ArrayList<>();
    private MSceneData sceneData;
    private String scenePath;
    private float filterOpacity = 1f;
    private int lyricCount;

    public void init() {
    }

    public void setSource(int index, MMediaSrc src, Object srcExtra, MMediaSrc frameSrc, Object frameExtra) {
        sources.put(index, src);
    }

    public void loadSceneData(MSceneData data) {
        sceneData = data;
        effects.clear();
        if (data != null && data.mNormalEffects != null) {
            for (int i = 0; i < data.mNormalEffectCount && i < data.mNormalEffects.length; i++) {
                effects.add(data.mNormalEffects[i]);
            }
        }
    }

    public void SetScenePath(String path, boolean apply, boolean keep) {
        scenePath = path;
    }

    public void SetLyrics(int count, int[] startTimes, String[] texts) {
        lyricCount = count;
    }

    public void setFilterOpacity(float opacity) {
        filterOpacity = opacity;
    }

    /** The kept effect with this id, or null. */
    public MSceneData.MNormalEffectData getCurrentEffect(int effectId) {
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (effects.get(i).mEffectId == effectId) {
                return effects.get(i);
            }
        }
        return null;
    }

    /** Sum of the used lengths of the sources. */
    public int getDurationMS() {
        int duration = 0;
        for (MMediaSrc src : sources.values()) {
            duration += src.getUsedDurationMS();
        }
        return duration;
    }

    public void addEffect(MSceneData.MNormalEffectData effect) {
        effects.add(effect);
    }

    public boolean removeEffect(int effectId) {
        return effects.remove(getCurrentEffect(effectId));
    }
}
