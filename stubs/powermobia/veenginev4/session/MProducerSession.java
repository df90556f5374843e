// Stand-in for the video engine (powermobia.veenginev4): renders a stream frame by frame for export. Nothing is
// drawn: on its own thread it reports one running status per frame time (frame rate of the producer parameters)
// with a texture id and the matching slice of silent 44.1 kHz stereo 16-bit audio, then the stopped status. As an
// engine does, it takes time to begin (START_MS after start) and to render each frame (FRAME_MS).
package powermobia.veenginev4.session;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.basicstruct.MProcessData;
import powermobia.veenginev4.basicstruct.MProducerParam;
import powermobia.veenginev4.stream.MStream;

public class MProducerSession {
    private static final int START_MS = 200, FRAME_MS = 2;
    private MProducerParam param;
    private ISessionStatusListener listener;
    private MStream stream;
    private volatile boolean cancelled;
    private Thread thread;

    public void init(MContext context, MProducerParam param, int mode, MDisplayContext display, ISessionStatusListener listener) {
        this.param = param;
        this.listener = listener;
    }

    public void bindStream(MStream stream) {
        this.stream = stream;
    }

    public void start() {
        final int duration = stream == null || stream.getStoryboard() == null ? 0 : stream.getStoryboard().getDurationMS();
        int fps = param == null || param.mVideoFrameRate <= 0 ? 30 : Math.max(1, param.mVideoFrameRate / 1000);
        final int frameRate = fps;
        final int audioBytes = 44100 * 4 / fps;
        cancelled = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int time = 0;
                render(START_MS);
                for (int i = 0; (time = Math.round(i * 1000f / frameRate)) < duration && !cancelled; i++) {
                    render(FRAME_MS);
                    MProcessData data = new MProcessData();
                    data.mStatus = 2;
                    data.mCurTime = time;
                    data.mDuration = duration;
                    data.mTextureId = 1;
                    data.mAudioData = new byte[audioBytes];
                    data.mValidAudioLen = audioBytes;
                    listener.onSessionStatus(data);
                }
                MProcessData end = new MProcessData();
                end.mStatus = 4;
                end.mCurTime = Math.min(time, duration);
                end.mDuration = duration;
                listener.onSessionStatus(end);
            }
        }, "standin-producer");
        thread.start();
    }

    private static void render(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void unbindStream() {
        stream = null;
    }

    public void unInit() {
        cancelled = true;
    }
}
