// Stand-in for the video engine (powermobia.veenginev4): an audio file mixed into a clip or played.
package powermobia.veenginev4.audioframe;

import powermobia.veenginev4.basicstruct.MPositionRange;
import powermobia.veutils.StandInMediaFile;

public class MAudioFrame {
    private String source;
    private MPositionRange range;
    private int mixPercent;
    private int repeatMode;

    public void init() {
    }

    public void setMixPercent(int percent) {
        mixPercent = percent;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setRange(MPositionRange range) {
        this.range = range;
    }

    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    /** Length of the file from the start of the range (the whole range plays, then the rest). */
    public int getDurationMS() {
        StandInMediaFile file = StandInMediaFile.read(source);
        return file == null ? 0 : file.durationMS();
    }
}
