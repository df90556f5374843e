// Stand-in for the video engine (powermobia.veenginev4): a time range in ms; mLen -1 means up to the end.
package powermobia.veenginev4.basicstruct;

public class MPositionRange {
    public int mPos;
    public int mLen;
}
