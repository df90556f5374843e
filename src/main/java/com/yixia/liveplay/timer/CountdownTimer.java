/*
 * Wraps Android's CountDownTimer so one object can be started again and again. start always
 * cancels the running timer first, then forwards each tick and the finish to the listener.
 */
package com.yixia.liveplay.timer;

import android.os.CountDownTimer;

/**
 * A restartable countdown: start(interval, total) ticks every interval ms until total ms have
 * passed, telling the listener set at that time.
 */
public class CountdownTimer {
    private CountDownTimer timer;
    private OnCountdownListener listener;

    public interface OnCountdownListener {
        void onFinish(CountdownTimer timer);

        void onTick(long millisUntilFinished);
    }

    public void setOnCountdownListener(OnCountdownListener listener) {
        this.listener = listener;
    }

    public void start(long intervalMillis, long totalMillis) {
        cancel();
        // Android's CountDownTimer takes the total first and the interval second: start(1000,
        // 5000) ticks about once a second for 5 s and then finishes.
        timer = new CountDownTimer(totalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The listener field is read at each callback, so a listener set after start still
                // receives the remaining ticks and the finish.
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish(CountdownTimer.this);
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
