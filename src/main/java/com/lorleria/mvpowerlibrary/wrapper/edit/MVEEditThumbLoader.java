/*
 * Declares a thumbnail loader with start and cancel, whose listener gets each thumbnail with its
 * index and time, and a success flag through onLoadResult.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import android.graphics.Bitmap;

/**
 * Loads evenly spaced thumbnails of an edited video.
 */
public interface MVEEditThumbLoader {
    interface Listener {
        void onLoadThumb(int index, int timeMS, Bitmap thumb);

        void onLoadResult(boolean success);
    }

    boolean start();

    void cancel();
}
