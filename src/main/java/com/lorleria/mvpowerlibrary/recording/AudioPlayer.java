/*
 * Defines the playback contract the recording code drives, plus the listener plumbing shared by
 * subclasses. A subclass stores the listener with setListener when playback starts, then reports
 * through notifyProgress and notifyStopped. Progress is clamped to 0–100 and forwarded only when
 * the whole percent changes. A stop reaches the listener at most once per setListener, because the
 * listener is detached first.
 */
package com.lorleria.mvpowerlibrary.recording;

import android.support.annotation.NonNull;

import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;

public abstract class AudioPlayer {
    private MVEAudioPlayListener listener;
    /**
     * Starts at -1, outside the clamped range, so the first progress report after a reset always
     * differs and is delivered.
     */
    private int lastProgress = -1;

    protected void setListener(MVEAudioPlayListener listener) {
        this.listener = listener;
    }

    protected void notifyStopped(boolean end) {
        if (listener != null) {
            MVEAudioPlayListener stopped = listener;
            // Cleared before the stop callback, so later notifications go nowhere until setListener is
            // called again. lastProgress resets so the next playback reports its first percent.
            listener = null;
            lastProgress = -1;
            stopped.onAudioPlayStopped(end);
        }
    }

    protected void notifyProgress(int timeMS, int trackTotalTimeMS, int segmentTimeMS, int percentNum) {
        if (listener != null) {
            // Clamping happens before the duplicate check, so 130 and then 150 both become 100 and
            // only the first reaches the listener.
            if (percentNum < 0) {
                percentNum = 0;
            } else if (percentNum > 100) {
                percentNum = 100;
            }
            if (lastProgress != percentNum) {
                listener.onAudioPlayProgress(timeMS, trackTotalTimeMS, segmentTimeMS, percentNum);
                lastProgress = percentNum;
            }
        }
    }

    public abstract void seekTo(long position);

    public abstract boolean play(@NonNull MVEAudioPlayListener listener);

    public abstract boolean play(double speed, final int position, @NonNull MVEAudioPlayListener listener);

    public abstract void stop();

    public abstract boolean isPlaying();

    public abstract int getPosition();

    public abstract void release();
}
