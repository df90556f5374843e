// Stand-in for the video engine (powermobia.veenginev4): parameters of a stream.
package powermobia.veenginev4.basicstruct;

public class MStreamParam {
    public int mCodecType;
    public boolean mDisableAudio;
}
