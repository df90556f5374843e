// Stand-in for the video engine (powermobia.veenginev4): where a player is.
package powermobia.veenginev4.basicstruct;

public class MPlayerStatus {
    public int mStatus;
    public int mCurTime;
    public int mDuration;
}
