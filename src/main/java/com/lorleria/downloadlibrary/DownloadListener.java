/*
 * Per-file callbacks: a status as each stage begins, progress capped at 100, and a final result.
 */
package com.lorleria.downloadlibrary;

/**
 * Hears a single-file request; calls arrive on the thread that added the request.
 */
public interface DownloadListener {
    void onStatusChanged(DownloadSingleFileRequest request, DownloadStatus status);

    void onProgress(DownloadSingleFileRequest request, int progress);

    void onResult(DownloadSingleFileRequest request, DownloadResult result);
}
