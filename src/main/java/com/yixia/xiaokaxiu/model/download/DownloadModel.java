/*
 * Holds one file download. The caller sets the URL, folder and name before the download starts,
 * then records the saved path and the progress as they become known. The fields are plain values
 * with no checks.
 */
package com.yixia.xiaokaxiu.model.download;

import java.io.Serializable;

/**
 * One file to download: where it comes from, the folder and name it is saved under, the full
 * path once saved, and the last progress in percent.
 */
public class DownloadModel implements Serializable {

    private String downloadUrl;
    private String downloadFileDir;
    private String downloadFileName;
    /**
     * Stored apart from dir and name and never derived from them, so the caller must set it once
     * the file is saved.
     */
    private String downloadFilePath;
    /**
     * Has a setter but no getter; it is written as progress arrives.
     */
    private int downloadProgress;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadFileDir() {
        return downloadFileDir;
    }

    public void setDownloadFileDir(String downloadFileDir) {
        this.downloadFileDir = downloadFileDir;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }
}
