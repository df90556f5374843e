// Stand-in for the video engine (powermobia.veenginev4): file utilities. Media files are the stand-in files
// (powermobia.veutils.StandInMediaFile) the stand-in recorder writes.
package powermobia.veenginev4.veutils;

import powermobia.veenginev4.basicstruct.MFileInfo;
import powermobia.veutils.StandInMediaFile;

public class MUtils {
    /**
     * Joins the videos in order into one file: frame size of the first, lengths added. 0 on success.
     */
    public static int MergeVideoFiles(String outputPath, int count, String[] inputPaths) {
        StandInMediaFile merged = new StandInMediaFile();
        for (int i = 0; i < count; i++) {
            StandInMediaFile in = StandInMediaFile.read(inputPaths[i]);
            if (in == null) {
                return -1;
            }
            if (i == 0) {
                merged.width = in.width;
                merged.height = in.height;
                merged.frameRate = in.frameRate;
            }
            merged.videoDurationMS += in.videoDurationMS;
            merged.audioDurationMS += in.audioDurationMS;
        }
        return merged.write(outputPath) ? 0 : -1;
    }

    /** Null when the file cannot be read. */
    public static MFileInfo GetFileInfo(String path) {
        StandInMediaFile file = StandInMediaFile.read(path);
        if (file == null) {
            return null;
        }
        MFileInfo info = new MFileInfo();
        info.mFrameWidth = file.width;
        info.mFrameHeight = file.height;
        info.mVideoDuration = file.videoDurationMS;
        info.mAudioDuration = file.audioDurationMS;
        info.mVideoFrameRate = file.frameRate;
        return info;
    }
}
