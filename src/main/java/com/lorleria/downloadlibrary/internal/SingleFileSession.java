/*
 * Adapts a single-file request to the session interface. enqueue registers the session as a
 * listener with the DownloadManager, which drives the download and calls back onStatusChanged,
 * onProgress and onResult. Each callback is forwarded to the caller's listener, and a result also
 * fires the session's completion listener through notifyComplete.
 */
package com.lorleria.downloadlibrary.internal;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.lorleria.downloadlibrary.DownloadListener;
import com.lorleria.downloadlibrary.DownloadManager;
import com.lorleria.downloadlibrary.DownloadResult;
import com.lorleria.downloadlibrary.DownloadSingleFileRequest;
import com.lorleria.downloadlibrary.DownloadStatus;

public class SingleFileSession extends DownloadSession2 implements DownloadListener {
  private DownloadSingleFileRequest request;

  // listener supplied by the caller
  private DownloadListener listener;

  /**
   * Holds the last status that was forwarded, so repeated equal statuses reach the caller only
   * once.
   */
  private DownloadStatus lastStatus;

  public SingleFileSession(
      DownloadSingleFileRequest request,
      DownloadListener listener,
      RequestCompleteListener completeListener) {
    super(completeListener);
    this.request = request;
    this.listener = listener;
  }

  @Override
  public boolean isDownloaded() {
    return TaskFactory.isFileDownloaded(this.request);
  }

  @Override
  public String getRequestId() {
    return this.request.getRequestId();
  }

  @Override
  public void onFinished() {
    notifyResult(DownloadResult.Success);
  }

  @Override
  public void enqueue(boolean addedToFirst) {
    DownloadManager.getInstance().addRequest(request, addedToFirst, this);
  }

  @Override
  public void cancel() {
    DownloadTask task = DownloadManager.getInstance().findTask(request);
    // When removeListener returns false, this session was not registered with the task, and
    // nothing is cancelled.
    if (task != null && task.removeListener(this)) {
      // cancel only if there is no other listener
      if (task.getListenerCount() == 1) {
        task.cancel(DownloadTask.CancelType.RealAction);
      }
    }
  }

  @Override
  public void detach() {
    super.detach();

    // detach runs cancel above before it unregisters from the manager; because the parent call has
    // already cleared the completion listener, notifyComplete does nothing afterwards.
    cancel();

    DownloadManager.getInstance().removeListener(request, this);
    listener = null;
  }

  @Override
  public void onStatusChanged(@NonNull DownloadSingleFileRequest request,
      @NonNull DownloadStatus status) {
    if (lastStatus != status) {
      lastStatus = status;

      if (listener != null) {
        // Forwards this session's own request rather than the one passed in.
        listener.onStatusChanged(this.request, status);
      }
    }
  }

  @Override
  public void onProgress(@NonNull DownloadSingleFileRequest request,
      @IntRange(from = 0, to=100) int progress) {
    if (listener != null) {
      listener.onProgress(request, progress);
    }
  }

  @Override
  public void onResult(@NonNull DownloadSingleFileRequest request,
      @NonNull DownloadResult result) {
    notifyResult(result);
  }

  private void notifyResult(DownloadResult result) {
    if (listener != null) {
      listener.onResult(this.request, result);
    }

    notifyComplete();
  }
}
