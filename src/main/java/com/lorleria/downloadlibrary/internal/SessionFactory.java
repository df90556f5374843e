/*
 * Builds the session for a download request from its request type code, casting the request and
 * listener to the matching concrete types.
 */
package com.lorleria.downloadlibrary.internal;

import com.lorleria.downloadlibrary.DownloadFileGroupListener;
import com.lorleria.downloadlibrary.DownloadFileGroupRequest;
import com.lorleria.downloadlibrary.DownloadFileRequest;
import com.lorleria.downloadlibrary.DownloadListener;
import com.lorleria.downloadlibrary.DownloadSingleFileRequest;

public class SessionFactory {
  public static DownloadSession2 createSession(
      DownloadFileRequest request,
      DownloadListener listener,
      DownloadSession2.RequestCompleteListener completeListener) {
    // The session stays null for any type code other than 1 or 2, so callers receive null for
    // unknown request types.
    DownloadSession2 session = null;
    switch (request.getRequestType()) {
      // single file request
      case 1:
        session = new SingleFileSession((DownloadSingleFileRequest) request,
            listener,
            completeListener);
        break;
      // file group request
      case 2:
        // The listener must be a DownloadFileGroupListener here, otherwise the cast throws
        // ClassCastException.
        session = new DownloadFileGroupRequestSession((DownloadFileGroupRequest) request,
            (DownloadFileGroupListener) listener,
            completeListener);
        break;
    }

    return session;
  }
}
