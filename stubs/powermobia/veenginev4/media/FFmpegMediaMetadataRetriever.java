// Stand-in for the video engine's frame grabber (powermobia.veenginev4.media). Nothing is decoded: a frame is a blank
// picture of the video's frame size, for times inside the video.
package powermobia.veenginev4.media;

import android.graphics.Bitmap;
import android.graphics.Color;

import powermobia.veutils.StandInMediaFile;

public class FFmpegMediaMetadataRetriever {
    private StandInMediaFile file;

    public void setDataSource(String path) {
        file = StandInMediaFile.read(path);
        if (file == null) {
            throw new IllegalArgumentException("cannot open " + path);
        }
    }

    /** Null for a time (in microseconds) outside the video or a video without frames. */
    public Bitmap getFrameAtTime(long timeUs, int option) {
        if (file == null || file.width <= 0 || file.height <= 0 || timeUs < 0 || timeUs > file.videoDurationMS * 1000L) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(file.width, file.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }

    public void release() {
        file = null;
    }
}
