/*
 * Decodes a whole audio file synchronously with MediaExtractor and MediaCodec, and reduces it to
 * an array of per-frame peak levels plus a duration for AudioWaveformView to draw. open does all
 * the work in one call on the caller's thread. It feeds compressed samples in and drains PCM out
 * in the same loop until the decoder flags end of stream, the listener cancels, or no output ever
 * appears. Fields are fixed once open returns; the getters hand out the internal array itself.
 */
package com.lorleria.mvpowerui.soundfile;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * An audio file decoded to one gain value per frame of 1024 samples (the loudest sample of the
 * frame, first channel), enough to draw its waveform.
 */
public class SoundFile {
    public interface ProgressListener {
        /** Fraction 0..1 of the file read; false stops the decoding. */
        boolean onProgress(double fraction);
    }

    /**
     * Samples per channel folded into one gain; at 44100 Hz one gain covers about 23 ms.
     */
    private static final int SAMPLES_PER_FRAME = 1024;
    private int[] frameGains;
    private int sampleRate;
    private int durationMS;

    private SoundFile() {
    }

    /**
     * Decodes the file's first audio track; throws when the file is missing or has none.
     */
    public static SoundFile open(String path, ProgressListener listener) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        MediaFormat format = null;
        // Only the first track whose MIME type starts with audio/ is selected; later audio tracks
        // are ignored.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat f = extractor.getTrackFormat(i);
            if (f.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                extractor.selectTrack(i);
                format = f;
                break;
            }
        }
        if (format == null) {
            extractor.release();
            throw new IOException("no audio track in " + path);
        }
        SoundFile soundFile = new SoundFile();
        soundFile.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // Duration in microseconds from the container if present, else 0. A 0 disables progress
        // reports and makes the final duration come from the decoded sample count.
        long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        // No surface, no crypto, flags 0: plain decoding into byte buffers.
        codec.configure(format, null, null, 0);
        codec.start();
        List<Integer> gains = new ArrayList<>();
        int frameMax = 0;
        int frameCount = 0;
        long samples = 0;
        boolean inputDone = false;
        boolean stopped = false;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (!stopped) {
                if (!inputDone) {
                    // Waits up to 10000 us for a free input buffer; a negative index just skips
                    // feeding on this pass.
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        int size = extractor.readSampleData(buffer, 0);
                        // A negative size means the extractor has no more samples; an empty buffer
                        // flagged end-of-stream tells the decoder to flush.
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                            // Progress is the next sample's time over the duration, capped at 1:
                            // 3000000 us into a 12000000 us file reports 0.25. A false answer ends
                            // the loop after this pass, and what has been decoded so far becomes
                            // the result.
                            if (listener != null && durationUs > 0
                                    && !listener.onProgress(Math.min(1.0, extractor.getSampleTime() / (double) durationUs))) {
                                stopped = true;
                            }
                        }
                    }
                }
                // Output is drained on every pass, even when no input was fed, so input and output
                // advance together.
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    // The output is read as 16-bit little-endian PCM, two bytes per value, so
                    // info.size/2 values interleaved by channel.
                    ShortBuffer pcm = codec.getOutputBuffer(out).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    int count = info.size / 2;
                    // Steps over one whole interleaved group at a time and reads only its first
                    // channel: stereo with 4096 values gives 2048 samples, exactly two frames. A
                    // trailing incomplete group is skipped.
                    for (int i = 0; i + channels - 1 < count; i += channels) {
                        // Math.abs runs on the widened int, so -32768 gives 32768 instead of
                        // overflowing as a short would.
                        frameMax = Math.max(frameMax, Math.abs((int) pcm.get(i)));
                        samples++;
                        if (++frameCount == SAMPLES_PER_FRAME) {
                            gains.add(frameMax);
                            frameMax = 0;
                            frameCount = 0;
                        }
                    }
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (inputDone && out == MediaCodec.INFO_TRY_AGAIN_LATER && samples == 0) {
                    break;
                }
            }
        } finally {
            // Runs on every exit, exceptions included, so the codec and extractor are always
            // released.
            codec.stop();
            codec.release();
            extractor.release();
        }
        // A last partial frame still gets a gain: 2500 samples give three gains, two full frames
        // and one of 452 samples.
        if (frameCount > 0) {
            gains.add(frameMax);
        }
        soundFile.frameGains = new int[gains.size()];
        for (int i = 0; i < gains.size(); i++) {
            soundFile.frameGains[i] = gains.get(i);
        }
        // The container duration wins; otherwise samples over the rate, so 441000 samples at 44100
        // Hz give 10000 ms, and Math.max guards a zero rate. After an early stop the container
        // duration is kept, so the gains may cover only part of it.
        soundFile.durationMS = durationUs > 0 ? (int) (durationUs / 1000)
                : (int) (samples * 1000 / Math.max(1, soundFile.sampleRate));
        return soundFile;
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    public int[] getFrameGains() {
        // Returns the internal array, not a copy, so callers see and share the same data.
        return frameGains;
    }

    public int getDurationMS() {
        return durationMS;
    }
}
