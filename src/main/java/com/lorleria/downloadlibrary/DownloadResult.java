/*
 * Final outcome of a file or group request, passed to onResult and onGroupResult.
 */
package com.lorleria.downloadlibrary;

public enum DownloadResult {
    Success,
    Failed,
    Cancelled
}
