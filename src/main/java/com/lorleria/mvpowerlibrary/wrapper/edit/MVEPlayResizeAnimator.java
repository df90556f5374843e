/*
 * Declares a resize animator with start and restore calls, a four-state status, and a listener for
 * the animation result.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

/**
 * Animates the played picture into a target rectangle and back.
 */
public interface MVEPlayResizeAnimator {
    enum Status {
        Normal,
        Resizing,
        Resized,
        Restoring
    }

    interface Listener {
        void onResizeAnimatorResult();
    }

    void startResize();

    void startRestore();

    Status getStatus();
}
