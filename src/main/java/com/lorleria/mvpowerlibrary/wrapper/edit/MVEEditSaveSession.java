/*
 * Declares a save task started with start() and stopped with cancel(), which reports progress and
 * a result to its listener.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

/**
 * Saves an edited video (and its cover). Results arrive on the thread that made the session.
 */
public interface MVEEditSaveSession {
    enum Result {
        Success,
        Failed,
        Cancelled
    }

    /**
     * taskTypes in onSaveResult is a bit set: a made video and a made cover give 1 | 2 = 3.
     */
    interface Listener {
        void onSaveProgress(int progress);

        /**
         * @param taskTypes 1 = the video was made, 2 = the cover was made (or-ed)
         */
        void onSaveResult(Result result, int taskTypes);
    }

    boolean start();

    void cancel();
}
