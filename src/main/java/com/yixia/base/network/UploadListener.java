/*
 * Both callbacks take byte counts as long values.
 */
package com.yixia.base.network;

/**
 * Upload progress: the total byte count once, then the bytes sent.
 */
public interface UploadListener {
    void onTotalLength(long value);

    void onProgress(long value);
}
