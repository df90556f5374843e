/*
 * Keeps one task per request id in a map, plus a queue of tasks not yet started. addRequest
 * creates or reuses a task, and startWaitingTasks starts queued tasks while fewer than MAX_RUNNING
 * are running. The TaskEndListener that each task gets first reports the task's end, so that
 * onTaskEnd can drop it from the map, free a running slot and start the next task. Tasks call
 * their listeners in the order they were added, so this end listener runs before the caller's
 * onResult.
 */
package com.lorleria.downloadlibrary;

import com.lorleria.downloadlibrary.internal.DownloadTask;
import com.lorleria.downloadlibrary.internal.HttpClientProvider;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Runs the download tasks, a few at a time. Requests for the same file share one task; each task
 * also has the manager's own listener, so a task whose only listener is the manager has no caller
 * left. Must be used on one thread with a Looper.
 */
public class DownloadManager {
    /**
     * At most two tasks download or unzip at once; the rest wait in the queue.
     */
    private static final int MAX_RUNNING = 2;
    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Keyed by request id, so two requests for the same URL share one task; entries leave the map
     * only in onTaskEnd.
     */
    private final Map<String, DownloadTask> tasks = new HashMap<>();
    private final LinkedList<DownloadTask> waiting = new LinkedList<>();
    /**
     * Count of started tasks that haven't ended yet; raised in startWaitingTasks and lowered in
     * onTaskEnd.
     */
    private int running;
    private final OkHttpClient httpClient = new OkHttpClient();
    /**
     * Hands every task the same OkHttpClient, so all downloads share its connection pool.
     */
    private final HttpClientProvider httpClientProvider = new HttpClientProvider() {
        @Override
        public OkHttpClient getHttpClient() {
            return httpClient;
        }
    };

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the listener to the request's task, making and queueing the task when there is none.
     */
    public void addRequest(DownloadSingleFileRequest request, boolean addToFirst, DownloadListener listener) {
        DownloadTask task = tasks.get(request.getRequestId());
        if (task == null) {
            task = new DownloadTask(request, httpClientProvider);
            // Added before any caller listener, so the manager hears the end first and frees the
            // slot before callers react.
            task.addListener(new TaskEndListener(task));
            tasks.put(request.getRequestId(), task);
            if (addToFirst) {
                waiting.addFirst(task);
            } else {
                waiting.addLast(task);
            }
        }
        task.addListener(listener);
        // Only a task still in the queue reports Waiting. A task that is already running gets no
        // status call here, so a late listener hears nothing until the next stage or progress
        // update.
        if (waiting.contains(task)) {
            listener.onStatusChanged(request, DownloadStatus.Waiting);
        }
        // Runs after queueing, so a new task can start at once when a slot is free; the status
        // calls from start() then follow the Waiting above.
        startWaitingTasks();
    }

    public DownloadTask findTask(DownloadSingleFileRequest request) {
        return tasks.get(request.getRequestId());
    }

    public void removeListener(DownloadSingleFileRequest request, DownloadListener listener) {
        DownloadTask task = findTask(request);
        if (task != null) {
            task.removeListener(listener);
        }
    }

    private void startWaitingTasks() {
        // With one task running and three waiting, only the first waiting task starts.
        while (running < MAX_RUNNING && !waiting.isEmpty()) {
            DownloadTask task = waiting.removeFirst();
            running++;
            task.start();
        }
    }

    private void onTaskEnd(DownloadTask task) {
        tasks.remove(task.getRequest().getRequestId());
        // A task cancelled while still queued never took a slot, so running is lowered only when
        // the task was not found in the queue.
        if (!waiting.remove(task)) {
            running--;
        }
        startWaitingTasks();
    }

    private class TaskEndListener implements DownloadListener {
        private final DownloadTask task;

        TaskEndListener(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onStatusChanged(DownloadSingleFileRequest request, DownloadStatus status) {
        }

        @Override
        public void onProgress(DownloadSingleFileRequest request, int progress) {
        }

        @Override
        public void onResult(DownloadSingleFileRequest request, DownloadResult result) {
            onTaskEnd(task);
        }
    }
}
