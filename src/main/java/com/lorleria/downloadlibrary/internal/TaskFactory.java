/*
 * Builds the ordered steps for a single-file request: a download task, followed by an unzip task
 * when the request is a zip file that needs unpacking.
 */
package com.lorleria.downloadlibrary.internal;

import android.support.annotation.Nullable;

import com.lorleria.downloadlibrary.DownloadSingleFileRequest;

import java.util.ArrayList;
import java.util.List;

public class TaskFactory {

  public static boolean isFileDownloaded(final DownloadSingleFileRequest request) {
    List<FileTask> tasks = createTasksWithMode(request, null, null, true);
    // When there is an unzip step, the check list holds only the UnzipFileTask, so downloaded
    // means unzipped. Otherwise the answer comes from the download task's final-file check.
    return tasks.size() > 0 ? tasks.get(0).isDownloaded() : false;
  }

  public static List<FileTask> createTasks(
      DownloadSingleFileRequest request,
      @Nullable FileTask.TaskListener listener,
      @Nullable HttpClientProvider httpClientProvider) {
    return createTasksWithMode(request, listener, httpClientProvider, false);
  }

  public static List<FileTask> createTasksWithMode(
      DownloadSingleFileRequest request,
      @Nullable FileTask.TaskListener listener,
      @Nullable HttpClientProvider httpClientProvider,
      boolean onlyNeedToCheckFileDownloaded) {
    List<FileTask> tasks = new ArrayList<>();

    boolean isNeedToUnzip = request.isZipFile() && request.needUnzip();

    // Checking mode leaves out the download task for zip requests that need unpacking, while a
    // full run always puts it first.
    if (!onlyNeedToCheckFileDownloaded
        || !isNeedToUnzip) {
      tasks.add(
          new SingleFileDownloadTask(
              request, listener, httpClientProvider, 95));
    }
    if (isNeedToUnzip) {
      tasks.add(new UnzipFileTask(request, listener, 5));
    }

    return tasks;
  };
}
