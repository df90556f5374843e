/*
 * Records GL textures and audio buffers into an output file through a powermobia Recorder. init
 * stores the sizes and creates the task queue and the recorder factory. startRecordingAtSpeed
 * builds the media formats, creates the Recorder and queues its start. The FrameCallback from
 * getRecordCallback runs every queued task before it handles a frame, so start and stop usually
 * run on the thread that delivers frames. Video timestamps are rebased on the first frame and
 * scaled by the speed. stopRecording queues the stop, then posts the reset of the timing state
 * back to the calling thread's Handler.
 */
package com.lorleria.mvpowerlibrary.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.lorleria.mvpowerlibrary.frame.FrameCallback;
import com.lorleria.mvpowerlibrary.common.BitmapSaver;
import com.lorleria.mvpowerlibrary.common.MediaUtils;
import com.lorleria.mvpowerlibrary.wrapper.MVEEnCodeInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEWaterMarkInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

import powermobia.snmedia.media.DefaultRecorderFactory;
import powermobia.snmedia.media.Recorder;

public class PowerVRecord {
    private String TAG = "PowerVRecord";
    private boolean debugLogging = false;
    private DefaultRecorderFactory recorderFactory;
    private Recorder recorder;
    private int videoWidth;
    private int videoHeight;
    private int sampleRate;
    private int bitRate;
    /**
     * Milliseconds between startTime and the wall-clock arrival of the first video frame. Later
     * frame timestamps are shifted back by it (times 1000), and stopRecording also uses it as a
     * delay.
     */
    private long timeOffset = 0;
    /**
     * True until the first video frame after a start is handled, whether or not that frame was
     * written; stopRecording sets it back.
     */
    private boolean firstFrame = true;
    /**
     * Multiplier on time elapsed since the first frame; values below 1.0 also enable frame
     * thinning in addVideoFrame.
     */
    private double speed;
    /**
     * Wall-clock milliseconds from setStartTime; -1 means unset, and only values above 0 produce a
     * timeOffset.
     */
    private long startTime = -1;
    /**
     * Timestamp of the first video frame; later frames whose shifted time falls below it are
     * dropped.
     */
    private long baseFrameTime = 0;
    /**
     * Runnables queued from any thread and run in order by drainTasks under this list's own lock;
     * created by init, so init must run before any start, stop or frame callback.
     */
    private Queue<Runnable> pendingTasks;
    /**
     * Timestamp of the last texture written while speed is below 1.0, used to space out the kept
     * frames.
     */
    private long lastVideoTime;
    private MVEEnCodeInfo encodeInfo;
    private MVEWaterMarkInfo waterMarkInfo;
    /**
     * Set while a stop is pending so a second stopRecording call is ignored; cleared in the posted
     * reset.
     */
    private boolean stopping;
    private String outputPath;

    /**
     * Each callback drains pending tasks first, so a start queued by startRecordingAtSpeed runs
     * before the first frame it records, and a queued stop runs before the frame.
     */
    private FrameCallback recordCallback = new FrameCallback() {
        @Override
        public void onFrameIndex(int texture, long timeUs) {
            drainTasks();
            addVideoFrame(texture, timeUs);
        }

        @Override
        public void onFrameBuffer(ByteBuffer buff, long timeUs) {
            drainTasks();
            // Reads the field once so the null check and the call use the same instance even if a
            // stop task clears the field.
            Recorder rec = recorder;
            if (rec != null) {
                if (!rec.addAudioFrameBuffer(buff, timeUs)) {
                    Log.e("record", "failed add audio!!!!");
                }
            }
        }
    };
    private RecordType recordType;

    /**
     * A new WeakReference is made on each call; the callback itself is held by this field, so it
     * stays reachable as long as this object is.
     */
    public WeakReference<FrameCallback> getRecordCallback() {
        return new WeakReference<FrameCallback>(recordCallback);
    }

    /**
     * NoAudio adds no audio track; Mic calls addAudioStream(1, format) and enables I-frame
     * control; Produce calls addAudioStream(format), applies the watermark on start and drains its
     * stop task at once.
     */
    public enum RecordType {
        NoAudio,
        Mic,
        Produce
    }

    public PowerVRecord(RecordType recordtype) {
        recordType = recordtype;
    }

    public void init(Context ctx, String path, int width, int height, MVEEnCodeInfo info) {
        init(ctx, path, width, height, info, null);
    }

    public void init(Context ctx, String path, int width, int height, MVEEnCodeInfo info, MVEWaterMarkInfo waterMark) {
        outputPath = path;
        videoWidth = width;
        videoHeight = height;
        // Fixed audio parameters read by buildAudioFormat.
        sampleRate = 44100;

        bitRate = 64000;

        pendingTasks = new LinkedList<Runnable>();
        recorderFactory = new DefaultRecorderFactory(ctx);
        speed = 1.0f;
        encodeInfo = info;
        waterMarkInfo = waterMark;
    }

    /**
     * Runs each queued task on the calling thread while holding the queue lock, so addTask from
     * other threads blocks until the drain ends. Monitors are reentrant, so a task that queues
     * another task on this thread has it run in the same loop.
     */
    private void drainTasks() {
        synchronized (pendingTasks) {
            while (pendingTasks != null && !pendingTasks.isEmpty()) {
                if (pendingTasks.size() == 0) {
                    return;
                }
                Runnable task = pendingTasks.poll();
                task.run();
            }
        }
    }

    /**
     * Example: startTime set, first frame arrives 200 ms later at timeUs 1,000,000, giving
     * timeOffset 200 and base 1,000,000. A later frame at 1,233,000 is shifted to 1,033,000; its
     * elapsed 33,000 times speed 2.0 writes it at 1,066,000.
     */
    private void addVideoFrame(int texture, long timeUs) {
        Recorder rec = recorder;
        double s = speed;
        if (rec != null) {
            if (firstFrame) {
                // The default -1 (and any non-positive start time) leaves timeOffset at 0.
                if (startTime > 0) {
                    timeOffset = System.currentTimeMillis() - startTime;
                }
                baseFrameTime = timeUs;
                if (!rec.addVideoTexture(texture, timeUs)) {
                    if (debugLogging) {
                        Log.i(TAG, "add texture error");
                    }
                }
                firstFrame = false;
                lastVideoTime = timeUs;
            } else {
                timeUs -= (timeOffset * 1000);
                if (timeUs >= baseFrameTime) {
                    // This local shadows the field: it is the scaled elapsed frame time, not the
                    // wall-clock offset.
                    long timeOffset = Math.round((timeUs - baseFrameTime) * s);
                    if (s >= 1.0) {
                        if (!rec.addVideoTexture(texture, baseFrameTime + timeOffset)) {
                            if (debugLogging) {
                                Log.i(TAG, "add texture error");
                            }
                        }
                    } else {
                        // Slow motion keeps a frame only if its scaled time is more than 40
                        // timestamp units after the last kept one. With speed 0.5, frames 60 units
                        // apart land 30 apart, so about every other frame is dropped.
                        if ((baseFrameTime + timeOffset - lastVideoTime) > 40) {
                            if (rec.addVideoTexture(texture, baseFrameTime + timeOffset)) {
                                // Updated only when the write succeeds, so a failed frame does not
                                // push back the next one.
                                lastVideoTime = baseFrameTime + timeOffset;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Queued rather than run at once, so recorder.start and the watermark happen on the frame
     * thread at the next callback. The watermark is set only when start succeeds and
     * buildWatermark returns pixels; the width is passed again as the row stride.
     */
    private void startRecorder(final boolean addWaterMark) {

        addTask(new Runnable() {
            @Override
            public void run() {
                if (recorder != null) {
                    if (recorder.start(outputPath)) {
                        if (addWaterMark) {
                            WatermarkPixels pixels = buildWatermark();
                            if (pixels != null) {
                                recorder.setWatermarkPosition(pixels.getX(), pixels.getY());
                                recorder.setWatermark(pixels.getPixels(), pixels.getWidth(), pixels.getHeight(), pixels.getWidth());

                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Stores wall-clock milliseconds, compared on the first frame with System.currentTimeMillis,
     * for every record type.
     */
    public void setStartTime(long startTime) {
        if (RecordType.NoAudio == recordType) {
            this.startTime = startTime;
        } else {
            this.startTime = startTime;
        }
    }

    public boolean startRecording() {
        return startRecordingAtSpeed(1.0);
    }

    /**
     * Returns false when outputPath is null or no Recorder was created or its audio stream could
     * not be added. True only means the start task was queued: the real start runs at the next
     * frame callback, and its failure is not reported here.
     */
    public boolean startRecordingAtSpeed(double speed) {
        boolean result = false;
        if (outputPath != null) {
            stopping = false;
            this.speed = speed;
            File outFile = new File(outputPath);
            if (outFile.exists()) {
                // Any existing file at the output path is deleted before recording.
                outFile.delete();
            }
            MediaFormat audioFormat = null;
            if (recordType != RecordType.NoAudio) {
                audioFormat = buildAudioFormat();
            }
            MediaFormat videoFormat = buildVideoFormat();
            // videoFormat is null when the encoder lists none of the preferred color formats; the
            // Recorder is created with the video format only, and audio is added as a separate
            // stream.
            if (videoFormat != null || audioFormat != null) {
                Recorder rec = recorderFactory.create(videoFormat, null);
                if (recordType != RecordType.Produce) {
                    rec.enableIFrameControl(true);
                }
                if (rec != null) {
                    boolean success = false;
                    if (recordType == RecordType.Mic) {
                        if (audioFormat == null || rec.addAudioStream(1, audioFormat))
                            success = true;
                    } else if (recordType == RecordType.Produce) {
                        if (audioFormat == null || rec.addAudioStream(audioFormat))
                            success = true;
                    } else {
                        success = true;
                    }
                    // On failure the new Recorder is not stored and the recorder field keeps its
                    // previous value.
                    if (success) {
                        recorder = rec;
                        // Only Produce records get the watermark.
                        startRecorder(recordType == RecordType.Produce);
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * The channel count of 1 given to createAudioFormat is replaced by the later KEY_CHANNEL_COUNT
     * of 2, so the format ends up with two channels at 44100 Hz and 64000 bit/s.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private MediaFormat buildAudioFormat() {
        MediaFormat audioFormat = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
        audioFormat.setInteger("aac-profile",
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger("channel-mask", 0x000c);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE,
                bitRate);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
        return audioFormat;
    }

    /**
     * Picks the first entry of colors, in array order, that the first AVC encoder lists; both
     * loops stop once selected is set. Returns null if none match. The bit rate is encodeInfo's
     * value times 1024, so 2000 becomes 2,048,000.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private MediaFormat buildVideoFormat() {
        MediaFormat format = null;
        int[] colors = new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
                MediaCodecInfo.CodecCapabilities.COLOR_Format32bitARGB8888,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar};
        MediaCodecInfo mediaCodecInfo = findEncoder("video/avc");
        MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType("video/avc");
        int selected = -1;
        for (int i = 0; i < colors.length && selected < 0; i++) {
            int color = colors[i];
            for (int j = 0; j < capabilities.colorFormats.length && selected < 0; j++) {
                if (color == capabilities.colorFormats[j]) {
                    selected = i;
                }
            }
        }
        if (selected != -1) {
            format = MediaFormat.createVideoFormat("video/avc", videoWidth, videoHeight);
            format.setInteger(MediaFormat.KEY_BIT_RATE, encodeInfo.getBitRate() * 1024);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, encodeInfo.getFPS());
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colors[selected]);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
                    encodeInfo.getIFrameInterval());
        }
        return format;
    }

    /**
     * Returns the first encoder, in MediaCodecList order, that lists the type case-insensitively,
     * or null if none does.
     */
    private static MediaCodecInfo findEncoder(String mimeType) {
        int length = MediaCodecList.getCodecCount();
        for (int i = 0; i < length; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the same lock as drainTasks, so a task is never added while a drain is running on
     * another thread.
     */
    private void addTask(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    /**
     * Does nothing when no recorder exists or a stop is already pending. new Handler() binds to
     * the calling thread's Looper, so the reset and the callback run on that thread.
     */
    public void stopRecording(final RecordStopCallback callback) {
        if (recorder != null && !stopping) {
            stopping = true;
            final Handler handler = new Handler();

            final Runnable stopTask = new Runnable() {
                @Override
                public void run() {
                    if (recorder != null) {
                        recorder.stop();
                        // Once the field is null, both frame callbacks ignore further frames.
                        recorder = null;
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing these makes the next start rebase timestamps on its own
                            // first frame; speed is left as it was.
                            baseFrameTime = 0;
                            firstFrame = true;
                            timeOffset = 0;
                            startTime = -1;
                            stopping = false;
                            if (callback != null) {
                                callback.onRecordStopped();
                            }
                        }
                    });
                }
            };

            // True only for Produce; Mic records take the same path as NoAudio.
            boolean hasAudio = recordType == RecordType.Produce ? true : false;
            // When the stop is queued without draining, it runs at the next frame callback; with a
            // positive offset it is queued only after timeOffset milliseconds.
            if (hasAudio || timeOffset <= 0) {
                addTask(stopTask);
                if (hasAudio) {
                    drainTasks();
                }
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addTask(stopTask);
                    }
                }, timeOffset);
            }
        }
    }

    /**
     * Returns null when there is no watermark info or bitmap, the bitmap width is 0, or scaling or
     * swapping yields null. Example: if fitSize gives a target 1.5 times the reference width, a
     * 100×50 bitmap becomes 150×75 and margins of 20×30 become 30×45.
     */
    private WatermarkPixels buildWatermark() {
        WatermarkPixels pixels = null;
        if (waterMarkInfo != null) {
            Bitmap waterMarkBitmap = waterMarkInfo.getWaterMarkBitmap();
            if (waterMarkBitmap != null) {
                int w = waterMarkBitmap.getWidth();
                if (w != 0) {
                    MVESize referFrameSize = waterMarkInfo.getReferFrameSize();
                    MVESize referMargin = waterMarkInfo.getReferMagin();
                    MVESize targetSize = MediaUtils.fitSize(referFrameSize.getWidth(),
                            referFrameSize.getHeight(), videoWidth, videoHeight);
                    //缩放倍数
                    float scale = targetSize.getWidth() * 1.0f / referFrameSize.getWidth();
                    int scaleWidth = (int) (waterMarkBitmap.getWidth() * scale);
                    int scaleHeight = (int) ((waterMarkBitmap.getHeight()) * scale);
                    int marginW = (int) (referMargin.getWidth() * scale);
                    int marginH = (int) (referMargin.getHeight() * scale);
                    // Position 2 uses the scaled margins as x and y unchanged. For the others,
                    // with videoWidth 1080 the example above gives x = 1080 − 150 − 30 = 900.
                    switch (waterMarkInfo.getPostion()) {
                        case 2:
                            break;
                        default:
                            // other positions measure the margin from the bottom-right corner
                            marginW = videoWidth - scaleWidth - marginW;
                            marginH = videoHeight - scaleHeight - marginH;
                            break;
                    }
                    Bitmap scaleBmp = BitmapSaver.scaleBitmap(waterMarkBitmap, scaleWidth, scaleHeight);
                    if (scaleBmp != null) {
                        // Red and blue are swapped before the pixels go to the recorder; the
                        // scaled copy is recycled once the swapped copy exists.
                        Bitmap swapBmp = swapRedBlue(scaleBmp);
                        scaleBmp.recycle();
                        if (swapBmp != null) {
                            scaleWidth = swapBmp.getWidth();
                            scaleHeight = swapBmp.getHeight();
                            // Row stride equals the width, which is why getWidth is passed as
                            // both width and stride.
                            int[] pixelArray = new int[scaleWidth * scaleHeight];
                            swapBmp.getPixels(pixelArray, 0, scaleWidth, 0, 0, scaleWidth, scaleHeight);
                            swapBmp.recycle();
                            pixels = new WatermarkPixels(pixelArray, scaleWidth, scaleHeight, marginW, marginH);
                        }
                    }
                }
            }
        }
        return pixels;
    }

    /**
     * Packed pixel ints, their size and the x and y passed to setWatermarkPosition.
     */
    private static class WatermarkPixels {
        private int[] pixels;
        private int width;
        private int height;
        private int x;
        private int y;

        public WatermarkPixels(int[] p, int w, int h, int x, int y) {
            pixels = p;
            width = w;
            height = h;
            this.x = x;
            this.y = y;
        }

        public int[] getPixels() {
            return pixels;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    /**
     * Moves bits 0–7 to 16–23 and bits 16–23 to 0–7, keeping green and alpha: 0xFF112233 becomes
     * 0xFF332211. The arithmetic shift of alpha sign-extends, but the following shift left by 24
     * drops the extra bits.
     */
    private static Bitmap swapRedBlue(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        int[] swapPixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        int len = pixels.length;
        int i = 0;
        int pixel;
        while (len-- > 0) {
            pixel = pixels[i];
            swapPixels[i] = ((pixel & 0xff) << 16)
                    | ((pixel & 0xff00) >> 8 << 8)
                    | ((pixel & 0xff0000) >> 16)
                    | (((~0xffffff) & pixel) >> 24 << 24);
            ++i;
        }
        return Bitmap.createBitmap(swapPixels, 0, width, width, height,
                Bitmap.Config.ARGB_8888);
    }


}
