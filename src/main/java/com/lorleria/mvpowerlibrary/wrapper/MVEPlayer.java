/*
 * Playback contract for an edit session shown on a surface. Callers drive it with the prepare,
 * start, pause, stop and seek calls, and learn its state through PlayStatus and through the
 * Listener's status and progress callbacks.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPlayResizeAnimator;

/**
 * Playback of an edit session on its surface.
 */
public interface MVEPlayer {
    enum PlayStatus {
        Stopped,
        PreRunning,
        Running,
        Paused
    }

    interface Listener {
        void onPlayStatusChanged();

        void onPlayProgress(int timeMS, int percent);
    }

    void preparePlay();

    void startPlay();

    void pausePlay();

    void stopPlay();

    void seekTo(int timeMS);

    PlayStatus getPlayStatus();

    boolean isPlaying();

    int getDurationMS();

    int getCurTimeMS();

    void setLoopPlay(boolean loop);

    boolean isLoopPlay();

    Rect getDisplayRect();

    MVEPlayResizeAnimator createResizeAnimator(Rect sourceRect, MVEPlayResizeAnimator.Listener listener);

    void onResume();

    void onPause();

    Bitmap getSnapshot();

    void setFillPaddingTop(Integer paddingTop);

    Integer getFillPaddingTop();
}
