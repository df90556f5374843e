/*
 * Holds everything belonging to one recording segment in progress: the work model, the audio
 * player, the playback speed, the caller's record and audio listeners, the recorder and the
 * segment's output file. All of these are fixed at construction. The only mutable state is the
 * stopped flag, which can only go from false to true.
 */
package com.lorleria.mvpowerlibrary.recording;

import com.lorleria.mvpowerlibrary.record.PowerVRecord;
import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoRecordListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;

public class RecordingTask {
    private MVEWorkModel model;
    private AudioPlayer player;
    private double speed;
    private MVEVideoRecordListener recordListener;
    private MVEAudioPlayListener audioListener;
    private PowerVRecord record;
    private String outputPath;
    /**
     * Lets the segment be finished exactly once, whether the stop comes from the caller or from
     * the audio player ending. Both paths check it, then mark it, before finishing.
     */
    private boolean stopped;

    public RecordingTask(MVEWorkModel model, AudioPlayer player, double speed, MVEVideoRecordListener recordListener,
                         MVEAudioPlayListener audioListener, PowerVRecord record, String outputPath) {
        this.model = model;
        this.player = player;
        this.speed = speed;
        this.recordListener = recordListener;
        this.audioListener = audioListener;
        this.record = record;
        this.outputPath = outputPath;
    }

    public MVEWorkModel getModel() {
        return model;
    }

    public AudioPlayer getPlayer() {
        return player;
    }

    public MVEVideoRecordListener getRecordListener() {
        return recordListener;
    }

    public MVEAudioPlayListener getAudioListener() {
        return audioListener;
    }

    public PowerVRecord getRecord() {
        return record;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * One-way; nothing resets the flag, so a new segment needs a new task.
     */
    public void markStopped() {
        this.stopped = true;
    }
}
