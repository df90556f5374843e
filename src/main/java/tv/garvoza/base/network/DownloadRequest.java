package tv.garvoza.base.network;

import tv.garvoza.base.download.FileDownloadRequest;

/**
 * The file download under its network-package name; see FileDownloadRequest.
 */
public abstract class DownloadRequest extends FileDownloadRequest {
}
