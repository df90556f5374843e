/*
 * Adds the whole-group outcome; the per-file callbacks for each file still arrive first.
 */
package com.lorleria.downloadlibrary;

/**
 * Hears a group request: each file of the group as it goes, then the group.
 */
public interface DownloadFileGroupListener extends DownloadListener {
    void onGroupResult(DownloadFileGroupRequest request, DownloadResult result);
}
