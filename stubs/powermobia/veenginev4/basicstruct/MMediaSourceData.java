// Stand-in for the video engine (powermobia.veenginev4): where a media source comes from.
package powermobia.veenginev4.basicstruct;

public class MMediaSourceData {
    public boolean mIsTemSrc;
    /** 1 = a file path in mSource. */
    public int mDataType;
    public Object mSource;
}
