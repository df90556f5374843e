/*
 * Each stage's status goes to listeners as the stage begins; DownloadTask picks Unzipping for file
 * tasks of type 2.
 */
package com.lorleria.downloadlibrary;

/**
 * Where a request is: waiting in the queue, downloading, or unzipping what was downloaded.
 */
public enum DownloadStatus {
    Waiting,
    Downloading,
    Unzipping
}
