/*
 * Unpacks a downloaded zip file into the request's unzip folder on a new thread, then posts the
 * result to the Handler. A success deletes the zip file and a failure deletes the unzip folder, so
 * a finished unzip leaves the zip gone and the folder present, which is exactly what isDownloaded
 * checks.
 */
package com.lorleria.downloadlibrary.internal;

import android.os.Handler;

import com.lorleria.downloadlibrary.DownloadResult;
import com.lorleria.downloadlibrary.DownloadSingleFileRequest;
import com.lorleria.downloadlibrary.FileDownloadedChecker;
import com.lorleria.util.FileUtils;
import com.lorleria.util.ZipUtils;

import java.io.IOException;

public class UnzipFileTask extends FileTask {
  private Handler handler;

  private boolean started;
  private boolean cancelled;

  public UnzipFileTask(DownloadSingleFileRequest request, TaskListener listener, int index) {
    // task type 2: unzip
    super(2, request, listener, index);
    // The Handler binds to the looper of the thread that builds the task, and all results are
    // delivered there.
    this.handler = new Handler();
    this.started = false;
    this.cancelled = false;
  }

  @Override
  public boolean isDownloaded() {
    DownloadSingleFileRequest request = getRequest();
    String zipFilePath = request.getDestFilePath();
    String unzipFolderPath = request.getDestUnzipFolderPath();
    if (!FileUtils.fileExists(zipFilePath)
        && FileUtils.folderExists(unzipFolderPath)) {
      FileDownloadedChecker checker = request.getFileDownloadedChecker();
      // With no checker, the folder's presence alone counts as downloaded.
      return checker != null ? checker.isDownloadedValid(unzipFolderPath) : true;
    }
    return false;
  }

  @Override
  public void start() {
    if (started) {
      return;
    }

    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          DownloadSingleFileRequest request = getRequest();
          String zipFilePath = request.getDestFilePath();
          if (FileUtils.fileExists(zipFilePath)) {
            ZipUtils.unzip(zipFilePath, request.getDestUnzipFolderPath());
            notifyResult(DownloadResult.Success);
          }
          else {
            // A missing zip file fails the task, which also deletes any existing unzip folder.
            notifyResult(DownloadResult.Failed);
          }
        } catch (IOException e) {
          e.printStackTrace();
          notifyResult(DownloadResult.Failed);
        }
      }
    }).start();

    started = true;
  }

  @Override
  public void cancel() {
    if (started) {
      cancelled = true;
    }
  }

  private void notifyResult(final DownloadResult result) {
    final FileTask task = this;
    handler.post(
        new Runnable() {
          @Override
          public void run() {
            if (result == DownloadResult.Success) {
              FileUtils.deleteFile(getRequest().getDestFilePath());
            }
            else if (result == DownloadResult.Failed) {
              FileUtils.deleteFolder(getRequest().getDestUnzipFolderPath());
            }

            // finished
            started = false;
            cancelled = false;

            TaskListener listener = getListener();
            // The listener is read when the runnable runs, so a task detached in the meantime
            // reports nothing.
            if (listener != null) {
              listener.onResult(task, result);
            }
          }
        });
  }
}
