/*
 * Wraps MediaRecorder to record from the microphone as AMR narrowband into a fixed path. start
 * makes and configures a fresh recorder, and stop ends and releases it and returns the wall-clock
 * length. Calls must alternate start then stop; stop with no recorder returns 0.
 */
package com.yixia.privatechat.util;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records one voice message (AMR) into a file.
 */
public class AudioRecorderUtil {

    private final String path;
    private MediaRecorder recorder;
    private long startTime;

    public AudioRecorderUtil(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void start() throws IOException {
        // The steps run in the order MediaRecorder requires: source, format, encoder, output file,
        // prepare, start. If prepare or start throws, the field still holds the unstarted
        // recorder.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
        startTime = System.currentTimeMillis();
    }

    /** Stops and returns the length in seconds. */
    public float stop() {
        if (recorder == null) {
            return 0;
        }
        try {
            // MediaRecorder.stop throws a RuntimeException when it fails, for example after a very
            // short recording; it is caught so the recorder is still released.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        // For example, a start at 10000 ms and a stop at 12500 ms gives 2.5.
        return (System.currentTimeMillis() - startTime) / 1000f;
    }
}
