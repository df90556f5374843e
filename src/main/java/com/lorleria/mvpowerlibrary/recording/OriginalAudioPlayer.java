/*
 * Simulates playback without playing any sound: a wall-clock PlayClock measures elapsed time from
 * a start offset, and a 50 ms Timer drives progress reports. Each timer tick runs on a background
 * thread and is posted through the Handler, so updateProgress and checkFinished run on the
 * handler's thread. Reaching durationMS stops playback with end=true, while stop() stops it with
 * end=false. Both paths pause the clock, cancel the timer, then notify through the base class.
 * Only speed 1 is accepted.
 */
package com.lorleria.mvpowerlibrary.recording;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 不实际播放音频，仅用计时器模拟原声的播放进度
 */
public class OriginalAudioPlayer extends AudioPlayer {

    private final String tag = "OriginalAudioPlayer";
    private Timer timer;
    private int durationMS;
    private PlayClock clock;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the player, so
     * progress and stop callbacks arrive on that thread.
     */
    private Handler handler = new Handler();

    public OriginalAudioPlayer(int durationMS) {
        this.durationMS = durationMS;
        clock = new PlayClock();
    }

    /**
     * Does nothing; the start point comes only from play's position argument.
     */
    @Override
    public void seekTo(long position) {

    }

    @Override
    public boolean play(@NonNull final MVEAudioPlayListener listener) {
        return play(1d, 0, listener);
    }

    @Override
    public boolean play(double speed, final int position, @NonNull MVEAudioPlayListener listener) {
        boolean success = false;
        // Returns false without touching the listener for any speed other than exactly 1, after
        // release (clock is null), or while already running.
        if (speed == 1 && clock != null && !this.isPlaying()) {
            setListener(listener);
            // The position is a millisecond offset that the clock resumes from: position 3000
            // makes getPosition read 3000 plus the time elapsed since start.
            if (clock.getPositionMS() != position) {
                clock.setAccumulatedMS(position);
            }
            clock.start();
            startTimer();
            success = true;
        }
        return success;
    }

    @Override
    public void stop() {
        stopPlayback(false);
    }

    @Override
    public boolean isPlaying() {
        return clock == null ? false : clock.isRunning();
    }

    @Override
    public int getPosition() {
        return (clock == null ? 0 : clock.getPositionMS());
    }

    /**
     * 注意：调用该方法之后，本类将停止使用，如果再需要，只能重新实例化
     */
    @Override
    public void release() {
        // Stopping while the clock still exists lets an active playback pause and report
        // stopped(false) before the clock is dropped.
        stop();
        clock = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void startTimer() {
        // Cancelling first keeps at most one timer alive and discards ticks an earlier timer
        // already posted.
        cancelTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                //回到主线程更新进度
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                        // Progress is reported before the finish check, so the last tick reports
                        // 100 percent before stopped(true).
                        checkFinished();
                    }
                });
            }
        }, 50, 50);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Clears ticks queued before the timer was cancelled, so no progress update or finish
        // check runs after a stop.
        handler.removeCallbacksAndMessages(null);
    }

    private void updateProgress() {
        int positionMS = getPosition();
        // Integer percent of elapsed time, e.g. 1500 of 6000 ms gives 25. Past the end it can
        // exceed 100, which notifyProgress clamps. Track total is passed as 0 and durationMS as
        // the segment time.
        int percent = positionMS * 100 / durationMS;
        notifyProgress(positionMS, 0, durationMS, percent);
    }

    private void checkFinished() {
        int positionMS = getPosition();
        if (positionMS >= durationMS) {
            stopPlayback(true);
        }
    }

    private void stopPlayback(boolean end) {
        // The guard makes a second stop, or a stop after a natural end, do nothing, since the
        // clock is already paused.
        if (isPlaying()) {
            Log.d(tag, "stopPlay:" + end);
            clock.pause();
            cancelTimer();
            notifyStopped(end);
        }
    }

    /**
     * A pausable stopwatch on System.currentTimeMillis: while running, position is accumulatedMS
     * plus the time since the last start; when paused, it is accumulatedMS alone.
     */
    private static class PlayClock {
        private long startTimeMS = 0;
        private int accumulatedMS;
        private boolean playing;

        public PlayClock() {

        }

        /**
         * 开始之前可设置累计运行的时长（单位：毫秒）
         */
        public void setAccumulatedMS(int accumulatedMS) {
            this.accumulatedMS = accumulatedMS;
        }

        /**
         * 以前一次的累计时长开始
         */
        public void start() {
            playing = true;
            startTimeMS = System.currentTimeMillis();
        }

        /**
         * 获取当前运行的时长（单位：毫秒）
         */
        public int getPositionMS() {
            // E.g. accumulatedMS 2000 and a start 500 ms ago gives 2500; the long result is
            // narrowed to int.
            return (int) (isRunning() ? (System.currentTimeMillis() - startTimeMS + accumulatedMS) : accumulatedMS);
        }

        public void pause() {
            if (isRunning()) {
                playing = false;
                // Folds the running interval into accumulatedMS, so a later start resumes from the
                // paused position.
                accumulatedMS += System.currentTimeMillis() - startTimeMS;
            }
        }

        public boolean isRunning() {
            return playing;
        }
    }
}
