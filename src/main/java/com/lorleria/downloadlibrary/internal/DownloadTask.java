/*
 * Created by DownloadManager for one request. start() asks TaskFactory for the file tasks and runs
 * them one by one through startNext, and each FileTask reports its progress and result back here.
 * Progress from a file task is scaled by its share and added to the shares already done. A Success
 * moves on to the next file task; any other result, or a cancel, goes to finish(), which runs
 * once, detaches every file task and tells every listener in the order they were added.
 */
package com.lorleria.downloadlibrary.internal;

import com.lorleria.downloadlibrary.DownloadListener;
import com.lorleria.downloadlibrary.DownloadResult;
import com.lorleria.downloadlibrary.DownloadSingleFileRequest;
import com.lorleria.downloadlibrary.DownloadStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the file tasks of one request in order (download, then unzip) and tells every listener.
 * Each file task's index is its share of the whole progress (the shares add up to 100).
 */
public class DownloadTask implements FileTask.TaskListener {
    public enum CancelType {
        RealAction
    }

    private final DownloadSingleFileRequest request;
    private final HttpClientProvider httpClientProvider;
    /**
     * Ordered, with no duplicates; DownloadManager adds its end listener first.
     */
    private final List<DownloadListener> listeners = new ArrayList<>();
    /**
     * Null until start(); cancel() uses this to recognize a task that never started.
     */
    private List<FileTask> fileTasks;
    private int current = -1;
    /**
     * Sum of the shares of the file tasks that have succeeded.
     */
    private int doneShare;
    /**
     * Set by finish(), so that results, cancels and other calls after the end are ignored.
     */
    private boolean finished;

    public DownloadTask(DownloadSingleFileRequest request, HttpClientProvider httpClientProvider) {
        this.request = request;
        this.httpClientProvider = httpClientProvider;
    }

    public DownloadSingleFileRequest getRequest() {
        return request;
    }

    public void addListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean removeListener(DownloadListener listener) {
        return listeners.remove(listener);
    }

    public int getListenerCount() {
        return listeners.size();
    }

    public void start() {
        if (fileTasks != null) {
            // A second start() is ignored, so the file tasks are made only once.
            return;
        }
        fileTasks = TaskFactory.createTasks(request, this, httpClientProvider);
        startNext();
    }

    /**
     * Stops the running file task; a task not started yet ends as Cancelled at once.
     */
    public void cancel(CancelType type) {
        if (finished) {
            return;
        }
        // With no file task running, as before start(), there is nothing to stop, so the task ends
        // at once.
        if (fileTasks == null || current < 0 || current >= fileTasks.size()) {
            finish(DownloadResult.Cancelled);
        } else {
            // The task then ends only when this file task's result reaches finish() through
            // onResult.
            fileTasks.get(current).cancel();
        }
    }

    @Override
    public void onProgress(FileTask task, int progress) {
        // With a download of share 80 followed by an unzip of share 20, the unzip at 50% gives 80
        // + 20*50/100 = 90; integer division rounds down.
        int total = doneShare + task.getIndex() * progress / 100;
        // Iterates over a copy so that a listener may add or remove listeners during the call.
        for (DownloadListener listener : new ArrayList<>(listeners)) {
            listener.onProgress(request, Math.min(total, 100));
        }
    }

    @Override
    public void onResult(FileTask task, DownloadResult result) {
        if (result == DownloadResult.Success) {
            doneShare += task.getIndex();
            startNext();
        } else {
            finish(result);
        }
    }

    private void startNext() {
        current++;
        if (current >= fileTasks.size()) {
            finish(DownloadResult.Success);
            return;
        }
        FileTask task = fileTasks.get(current);
        // File tasks of type 2 are unzips; every other type is reported as Downloading.
        DownloadStatus status = task.getType() == 2 ? DownloadStatus.Unzipping : DownloadStatus.Downloading;
        for (DownloadListener listener : new ArrayList<>(listeners)) {
            listener.onStatusChanged(request, status);
        }
        task.start();
    }

    private void finish(DownloadResult result) {
        if (finished) {
            return;
        }
        finished = true;
        if (fileTasks != null) {
            for (FileTask task : fileTasks) {
                // Every file task is detached, including ones not yet started, before the result
                // goes out.
                task.detach();
            }
        }
        for (DownloadListener listener : new ArrayList<>(listeners)) {
            listener.onResult(request, result);
        }
        // Cleared after the result, so the finished task holds no listener.
        listeners.clear();
    }
}
