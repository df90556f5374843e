// Stand-in for the video engine's encoder/muxer (powermobia.snmedia.media.Recorder). Nothing is encoded: it counts
// what it is given and on stop() writes a stand-in media file (powermobia.veutils.StandInMediaFile) with the frame
// size and frame rate of the video format, the video length from the first to the last frame time plus one frame,
// and the audio length from the PCM bytes given (44.1 kHz, 16-bit, channel count of the format) or, for the
// microphone, the time from start to stop.
package powermobia.snmedia.media;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

import powermobia.veutils.StandInMediaFile;

public class Recorder {
    private final MediaFormat videoFormat;
    private MediaFormat audioFormat;
    private boolean micAudio;
    private String path;
    private long firstVideoUs = -1;
    private long lastVideoUs = -1;
    private long audioBytes;
    private long startMS;
    private int[] watermark;

    Recorder(MediaFormat videoFormat, MediaFormat audioFormat) {
        this.videoFormat = videoFormat;
        this.audioFormat = audioFormat;
    }

    public void enableIFrameControl(boolean enable) {
    }

    public boolean addAudioStream(MediaFormat format) {
        audioFormat = format;
        return format != null;
    }

    /** Source 1 is the microphone. */
    public boolean addAudioStream(int source, MediaFormat format) {
        micAudio = source == 1;
        return addAudioStream(format);
    }

    public synchronized boolean start(String outputPath) {
        if (outputPath == null || path != null) {
            return false;
        }
        path = outputPath;
        startMS = System.currentTimeMillis();
        return true;
    }

    public synchronized boolean addVideoTexture(int texture, long timeUs) {
        if (path == null || texture <= 0) {
            return false;
        }
        if (firstVideoUs < 0) {
            firstVideoUs = timeUs;
        }
        lastVideoUs = Math.max(lastVideoUs, timeUs);
        return true;
    }

    public synchronized boolean addAudioFrameBuffer(ByteBuffer buffer, long timeUs) {
        if (path == null || audioFormat == null || buffer == null) {
            return false;
        }
        audioBytes += buffer.remaining();
        return true;
    }

    public void setWatermarkPosition(int x, int y) {
    }

    public void setWatermark(int[] pixels, int width, int height, int stride) {
        watermark = pixels;
    }

    public synchronized void stop() {
        if (path == null) {
            return;
        }
        int fps = intOf(videoFormat, MediaFormat.KEY_FRAME_RATE, 30);
        StandInMediaFile file = new StandInMediaFile();
        file.width = intOf(videoFormat, MediaFormat.KEY_WIDTH, 0);
        file.height = intOf(videoFormat, MediaFormat.KEY_HEIGHT, 0);
        file.frameRate = fps * 1000;
        if (firstVideoUs >= 0) {
            file.videoDurationMS = Math.round((lastVideoUs - firstVideoUs) / 1000f + 1000f / Math.max(1, fps));
        }
        if (audioFormat != null) {
            if (micAudio) {
                file.audioDurationMS = (int) (System.currentTimeMillis() - startMS);
            } else {
                int channels = intOf(audioFormat, MediaFormat.KEY_CHANNEL_COUNT, 2);
                file.audioDurationMS = (int) (audioBytes * 1000 / (44100L * 2 * channels));
            }
        }
        file.write(path);
        path = null;
    }

    private static int intOf(MediaFormat format, String key, int fallback) {
        return format != null && format.containsKey(key) ? format.getInteger(key) : fallback;
    }
}
