/*
 * Only onLoaded must be implemented; onFailed and onComplete are empty hooks to override when
 * needed.
 */
package com.yixia.base.image;

import android.graphics.Bitmap;

/**
 * Result of ImageLoader.load on the main thread: onLoaded or onFailed, then onComplete.
 */
public abstract class ImageLoadCallback {

    public abstract void onLoaded(Bitmap bitmap);

    public void onFailed() {
    }

    public void onComplete() {
    }
}
