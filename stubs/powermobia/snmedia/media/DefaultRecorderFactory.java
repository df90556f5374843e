// Stand-in for the video engine's recorder factory (powermobia.snmedia.media).
package powermobia.snmedia.media;

import android.content.Context;
import android.media.MediaFormat;

public class DefaultRecorderFactory {
    public DefaultRecorderFactory(Context context) {
    }

    public Recorder create(MediaFormat videoFormat, MediaFormat audioFormat) {
        return new Recorder(videoFormat, audioFormat);
    }
}
