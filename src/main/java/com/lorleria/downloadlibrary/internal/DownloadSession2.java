/*
 * Abstract base for a download session that holds an optional completion listener. Subclasses call
 * notifyComplete when they finish, and detach clears the listener so later completions are
 * silently dropped.
 */
package com.lorleria.downloadlibrary.internal;

public abstract class DownloadSession2 {
  private int index;
  private RequestCompleteListener listener;

  public DownloadSession2(RequestCompleteListener listener) {
    this.listener = listener;
    this.index = 0;
  }

  public int getIndex() {
    return index;
  }

  public interface RequestCompleteListener {
    void onRequestComplete(DownloadSession2 session);
  }

  public abstract boolean isDownloaded();

  public abstract String getRequestId();

  public abstract void enqueue(boolean addToFirst);

  public abstract void cancel();

  public void detach() {
    listener = null;
  }

  protected void notifyComplete() {
    // The listener is null after detach, so a detached session reports nothing.
    if (listener != null) {
      listener.onRequestComplete(this);
    }
  }

  public abstract void onFinished();
}
