/*
 * Bundles single-file requests into one group request, whose id is built from theirs and whose
 * type number is 2.
 */
package com.lorleria.downloadlibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * Several files downloaded one after the other; it succeeds when all of them do.
 */
public class DownloadFileGroupRequest extends DownloadFileRequest {
    private final List<DownloadSingleFileRequest> requests;

    public DownloadFileGroupRequest(List<DownloadSingleFileRequest> requests) {
        // Copied so that later changes to the caller's list don't alter the group.
        this.requests = new ArrayList<>(requests);
    }

    public List<DownloadSingleFileRequest> getRequests() {
        return requests;
    }

    @Override
    public String getRequestId() {
        // Two files with ids a and b give "group:a:b"; an empty group gives just "group".
        StringBuilder id = new StringBuilder("group");
        for (DownloadSingleFileRequest request : requests) {
            id.append(':').append(request.getRequestId());
        }
        return id.toString();
    }

    @Override
    public int getRequestType() {
        return 2;
    }
}
