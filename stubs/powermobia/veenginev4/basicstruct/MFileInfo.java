// Stand-in for the video engine (powermobia.veenginev4): what the engine reports about a media file.
package powermobia.veenginev4.basicstruct;

public class MFileInfo {
    public int mFrameWidth;
    public int mFrameHeight;
    public int mVideoDuration;
    public int mAudioDuration;
    /** Frames per 1000 seconds. */
    public int mVideoFrameRate;
}
