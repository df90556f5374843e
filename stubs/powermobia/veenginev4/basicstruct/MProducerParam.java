// Stand-in for the video engine (powermobia.veenginev4): output of a producer session.
package powermobia.veenginev4.basicstruct;

public class MProducerParam {
    public String mDstFile;
    /** Frames per 1000 seconds. */
    public int mVideoFrameRate;
}
