// Stand-in for the video engine (powermobia.veenginev4): a media file and the range of it that is used.
package powermobia.veenginev4.mediasrc;

import powermobia.veenginev4.basicstruct.MMediaSourceData;
import powermobia.veenginev4.basicstruct.MPositionRange;
import powermobia.veutils.MRect;
import powermobia.veutils.StandInMediaFile;

public class MMediaSrc {
    public enum MANUAL_ROTATE {
        ROTATE_NONE,
        ROTATE_90,
        ROTATE_180,
        ROTATE_270
    }

    private String path;
    private MPositionRange range;
    private MANUAL_ROTATE rotate = MANUAL_ROTATE.ROTATE_NONE;
    private MRect cropRect;
    private int scaleMode;
    private int videoType;

    public void init(MMediaSourceData data) {
        init(data, null);
    }

    public void init(MMediaSourceData data, Object extra) {
        path = data == null || data.mSource == null ? null : String.valueOf(data.mSource);
    }

    public void setVideoScaleMode(int mode) {
        scaleMode = mode;
    }

    public void setVideoType(int type) {
        videoType = type;
    }

    public void setManualRotate(MANUAL_ROTATE rotate) {
        this.rotate = rotate;
    }

    public void setCropRect(MRect rect) {
        cropRect = rect;
    }

    public void setRange(MPositionRange range) {
        this.range = range;
    }

    public String getPath() {
        return path;
    }

    /** Length used from the file: the range, or the rest of the file for mLen -1. */
    public int getUsedDurationMS() {
        StandInMediaFile file = StandInMediaFile.read(path);
        int total = file == null ? 0 : file.durationMS();
        int pos = range == null ? 0 : range.mPos;
        int len = range == null ? -1 : range.mLen;
        if (len < 0) {
            return Math.max(0, total - pos);
        }
        return len;
    }
}
