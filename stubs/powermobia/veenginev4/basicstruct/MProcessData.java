// Stand-in for the video engine (powermobia.veenginev4): a status report of a session.
package powermobia.veenginev4.basicstruct;

public class MProcessData {
    /** 1 = ready, 2 = running, 3 = paused, 4 = stopped. */
    public int mStatus;
    public int mCurTime;
    public int mDuration;
    public int mTextureId;
    public byte[] mAudioData;
    public int mValidAudioLen;
}
