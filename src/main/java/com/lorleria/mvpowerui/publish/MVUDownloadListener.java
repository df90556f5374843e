/*
 * Callback pair for one download: progress as an int percentage, then one result carrying the item
 * of type T.
 */
package com.lorleria.mvpowerui.publish;

/**
 * Progress and result of one download (music, theme, filter, sticker).
 */
public interface MVUDownloadListener<T> {
    enum Result {
        Success, Failed, Cancelled
    }

    void onDownloadProgress(int percent);

    void onDownloadResult(Result result, T info);
}
