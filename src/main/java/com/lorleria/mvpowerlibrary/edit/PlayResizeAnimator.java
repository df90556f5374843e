/*
 * Animates a crop on the player's display between a normal and a resized look over a fixed
 * duration. startResize hands the player a shared ResizeState and starts a Timer. Each timer tick
 * is posted to a Handler, where onTick sets the state's progress from elapsed time and asks the
 * player to redraw. Status moves Normal to Resizing to Resized, then Resized to Restoring to
 * Normal, and the listener is told when each phase ends.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.graphics.Rect;
import android.os.Handler;

import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPlayResizeAnimator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放时动态调整尺寸的效果器
 */
public class PlayResizeAnimator implements MVEPlayResizeAnimator {
    private ResizeState state;
    private MVEPlayResizeAnimator.Listener listener;
    private EditStoryboardPlayer target;
    private int intervalMS = 10;
    private int durationMS = 300;
    private MVEPlayResizeAnimator.Status status = MVEPlayResizeAnimator.Status.Normal;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so onTick runs on that
     * thread and not on the Timer thread.
     */
    private Handler handler = new Handler();
    private Timer timer;
    private long startTime;

    public PlayResizeAnimator(Rect playRect, MVEPlayResizeAnimator.Listener listener, EditStoryboardPlayer target) {
        state = new ResizeState(playRect);
        this.listener = listener;
        this.target = target;
    }

    @Override
    public void startResize() {
        // The call is ignored unless the animator is idle in Normal and no timer is still running.
        if (this.getStatus() != MVEPlayResizeAnimator.Status.Normal ) {
            return;
        }
        if (timer != null) {
            return;
        }
        // The same state object is passed on every resize, and onTick only changes its progress
        // before each refreshDisplay.
        target.setCropParams(state);

        status = MVEPlayResizeAnimator.Status.Resizing;

        startTimer();
    }

    @Override
    public void startRestore() {
        if (this.getStatus() != MVEPlayResizeAnimator.Status.Resized) {
            return;
        }
        if (timer != null) {
            return;
        }
        status = MVEPlayResizeAnimator.Status.Restoring;

        startTimer();
    }

    @Override
    public MVEPlayResizeAnimator.Status getStatus() {
        return status;
    }


    private void startTimer() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTick();
                    }
                });
            }
        };
        timer = new Timer();
        // The first tick fires after one interval, then every 10 ms by default. Ticks still queued
        // after a phase ends are dropped by the status check in onTick.
        timer.schedule(timerTask, intervalMS, intervalMS);

        startTime = System.currentTimeMillis();
    }

    private void onTick() {
        if (status != MVEPlayResizeAnimator.Status.Resizing && status != MVEPlayResizeAnimator.Status.Restoring) {
            return;
        }
        // Progress is elapsed time over duration, capped at 1. With the 300 ms default, 240 ms
        // gives 0.8 while resizing and 1 - 0.8 = 0.2 while restoring.
        float pos = (System.currentTimeMillis() - startTime) * 1.0f / durationMS;
        boolean finished = false;
        if (pos >= 1) {
            finished = true;
            pos = 1;
        }
        if (status == MVEPlayResizeAnimator.Status.Restoring) {
            pos = 1 - pos;
        }
        state.setProgress(pos);

        target.refreshDisplay();

        if (finished) {
            if (status == MVEPlayResizeAnimator.Status.Restoring) {
                status = MVEPlayResizeAnimator.Status.Normal;
            } else {
                status = MVEPlayResizeAnimator.Status.Resized;
            }
            // Once a restore reaches Normal, the crop is removed from the player by passing null.
            if (status == MVEPlayResizeAnimator.Status.Normal) {
                target.setCropParams(null);
            }
            // Clearing the timer before the listener runs lets it start the next resize or
            // restore.
            timer.cancel();
            timer = null;
            if (listener != null) {
                listener.onResizeAnimatorResult();
            }
        }

    }

    public static class ResizeState {

        private Rect rect;

        private float progress;

        public ResizeState(Rect rect) {
            this.rect = rect;
        }

        public Rect getRect() {
            return rect;
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }
    }

}
