/*
 * Base of single and group requests; the id names a request and the type tells the kinds apart.
 */
package com.lorleria.downloadlibrary;

/**
 * A download request: 1 = a single file, 2 = a group of files.
 */
public abstract class DownloadFileRequest {
    public abstract String getRequestId();

    public abstract int getRequestType();
}
