/*
 * Tracks a caller's active requests. Each request gets a session from SessionFactory, and that
 * session stays in the list until it reports completion through onRequestComplete.
 */
package com.lorleria.downloadlibrary;

import com.lorleria.downloadlibrary.internal.DownloadSession2;
import com.lorleria.downloadlibrary.internal.SessionFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A caller's downloads. A request whose file is already there finishes at once with Success;
 * others are queued in the DownloadManager. Must be used on a thread with a Looper.
 */
public class DownloadSession implements DownloadSession2.RequestCompleteListener {
    /**
     * Sessions still in progress; onRequestComplete removes them.
     */
    private final List<DownloadSession2> sessions = new ArrayList<>();

    /**
     * @param addToFirst put the request at the front of the queue
     * @return false when there is no request
     */
    public boolean addSingleFileRequest(DownloadSingleFileRequest request, boolean addToFirst, DownloadListener listener) {
        if (request == null) {
            return false;
        }
        DownloadSession2 session = SessionFactory.createSession(request, listener, this);
        // Added before the check below, so that a completion reported during onFinished or enqueue
        // finds the session in the list to remove.
        sessions.add(session);
        if (session.isDownloaded()) {
            session.onFinished();
        } else {
            session.enqueue(addToFirst);
        }
        return true;
    }

    @Override
    public void onRequestComplete(DownloadSession2 session) {
        sessions.remove(session);
    }
}
