/*
 * Drives a group request through DownloadManager one file at a time. next() moves current past
 * files already downloaded and adds the next file with this session as its listener; each file's
 * Success calls next() again, and any other result ends the group. Per-file callbacks are passed
 * on to the caller's listener. onGroupResult clears that listener before reporting, so the group
 * is reported only once, and then tells the completion listener.
 */
package com.lorleria.downloadlibrary.internal;

import com.lorleria.downloadlibrary.DownloadFileGroupListener;
import com.lorleria.downloadlibrary.DownloadFileGroupRequest;
import com.lorleria.downloadlibrary.DownloadManager;
import com.lorleria.downloadlibrary.DownloadResult;
import com.lorleria.downloadlibrary.DownloadSingleFileRequest;
import com.lorleria.downloadlibrary.DownloadStatus;

/**
 * Downloads the files of a group one after the other; the group fails or is cancelled with the
 * first file that does.
 */
public class DownloadFileGroupRequestSession extends DownloadSession2 implements DownloadFileGroupListener {
    private final DownloadFileGroupRequest request;
    private DownloadFileGroupListener listener;
    /**
     * Index of the file being downloaded; -1 before enqueue, and the list size once the group has
     * ended, which makes cancel() do nothing.
     */
    private int current = -1;
    /**
     * Kept from enqueue so that every later file of the group goes to the same end of the queue.
     */
    private boolean addToFirst;

    public DownloadFileGroupRequestSession(DownloadFileGroupRequest request, DownloadFileGroupListener listener,
                                           RequestCompleteListener completeListener) {
        super(completeListener);
        this.request = request;
        this.listener = listener;
    }

    @Override
    public boolean isDownloaded() {
        for (DownloadSingleFileRequest single : request.getRequests()) {
            // A group counts as downloaded only when every file does; an empty group therefore
            // counts as downloaded.
            if (!TaskFactory.isFileDownloaded(single)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getRequestId() {
        return request.getRequestId();
    }

    @Override
    public void enqueue(boolean addToFirst) {
        this.addToFirst = addToFirst;
        next();
    }

    @Override
    public void cancel() {
        if (current >= 0 && current < request.getRequests().size()) {
            DownloadSingleFileRequest single = request.getRequests().get(current);
            DownloadTask task = DownloadManager.getInstance().findTask(single);
            // The real download is cancelled only when this session was attached and only the
            // manager's own listener is left; otherwise another caller still wants the file and
            // the download keeps going.
            if (task != null && task.removeListener(this) && task.getListenerCount() == 1) {
                task.cancel(DownloadTask.CancelType.RealAction);
            }
            // Reports Cancelled for the current file directly, which ends the group without
            // waiting for the task.
            onResult(single, DownloadResult.Cancelled);
        }
    }

    @Override
    public void onFinished() {
        onGroupResult(request, DownloadResult.Success);
    }

    @Override
    public void onStatusChanged(DownloadSingleFileRequest single, DownloadStatus status) {
        if (listener != null) {
            listener.onStatusChanged(single, status);
        }
    }

    @Override
    public void onProgress(DownloadSingleFileRequest single, int progress) {
        if (listener != null) {
            listener.onProgress(single, progress);
        }
    }

    @Override
    public void onResult(DownloadSingleFileRequest single, DownloadResult result) {
        if (listener != null) {
            listener.onResult(single, result);
        }
        if (result == DownloadResult.Success) {
            next();
        } else {
            onGroupResult(request, result);
        }
    }

    @Override
    public void onGroupResult(DownloadFileGroupRequest group, DownloadResult result) {
        // Moving current past the end turns a later cancel() into a no-op.
        current = request.getRequests().size();
        DownloadFileGroupListener l = listener;
        // Cleared before the call, so no further per-file callback and no second group result
        // reaches the caller.
        listener = null;
        if (l != null) {
            l.onGroupResult(group, result);
        }
        notifyComplete();
    }

    private void next() {
        current++;
        // Files already on disk are skipped: with three files where the second exists, after the
        // first succeeds current goes from 0, past 1, to 2.
        while (current < request.getRequests().size() && TaskFactory.isFileDownloaded(request.getRequests().get(current))) {
            current++;
        }
        if (current >= request.getRequests().size()) {
            onFinished();
        } else {
            // The manager may call back into this session with Waiting or Downloading before
            // addRequest returns.
            DownloadManager.getInstance().addRequest(request.getRequests().get(current), addToFirst, this);
        }
    }
}
