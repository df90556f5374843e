/*
 * One step of a save chain: execute reports whether it started, and the listener gets 0-100
 * progress and a result.
 */
package com.lorleria.mvpowerlibrary.edit.save;

import android.support.annotation.IntRange;

import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSaveSession;

public interface SaveTask {
    interface SaveTaskListener {
        void onProgress(@IntRange(from = 0, to = 100) int progress);

        void onResult(MVEEditSaveSession.Result result);
    }

    boolean execute();

    void abort();
}
