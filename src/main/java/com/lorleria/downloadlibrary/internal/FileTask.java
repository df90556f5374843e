/*
 * Base for one step of a file request, such as a download or an unzip, holding the request, a
 * listener for progress and results, a type code and an index. Subclasses read these through the
 * protected getters, and detach nulls the listener so later callbacks are skipped.
 */
package com.lorleria.downloadlibrary.internal;

import android.support.annotation.IntRange;

import com.lorleria.downloadlibrary.DownloadResult;
import com.lorleria.downloadlibrary.DownloadSingleFileRequest;

public abstract class FileTask {

  public interface TaskListener {
    void onProgress(FileTask task, @IntRange(from = 0, to = 100) int progress);
    void onResult(FileTask task, DownloadResult result);
  }

  private DownloadSingleFileRequest request;
  private TaskListener listener;
  private int type;
  /**
   * TaskFactory sets this to 95 for the download step and 5 for the unzip step.
   */
  private int index;

  public FileTask(
      int type, DownloadSingleFileRequest request, TaskListener listener, int index) {
    this.type = type;
    this.request = request;
    this.listener = listener;
    this.index = index;
  }

  public int getType() {
    return type;
  }

  public void detach() {
    this.listener = null;
  }

  public abstract boolean isDownloaded();

  public abstract void start();

  public abstract void cancel();

  protected DownloadSingleFileRequest getRequest() {
    return request;
  }

  protected TaskListener getListener() {
    return listener;
  }

  protected int getIndex() {
    return index;
  }
}
