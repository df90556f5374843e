// Stand-in for the video engine (powermobia.veenginev4): effects of a scene.
package powermobia.veenginev4.scene;

public class MSceneData {
    public static class MNormalEffectData {
        public int mEffectId;
        public String mEffectScenePath;
        public int mStartTime;
        public int mDuration;
    }

    public float mFilterOpacity;
    public String mScenePath;
    public boolean mIsFilterScene;
    public MNormalEffectData[] mNormalEffects;
    public int mNormalEffectCount;
    public boolean mIsForTimedEffect;
    public int mTimedEffectType;
    public int mTimedEffectStartTime;
}
