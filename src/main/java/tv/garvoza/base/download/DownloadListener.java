/*
 * FileDownloadRequest may report the size and running byte totals, then calls onFinish.
 */
package tv.garvoza.base.download;

/**
 * Progress of a file download.
 */
public interface DownloadListener {
    void onTotalSize(long total);

    void onProgressChanged(long transferredBytes);

    void onFinish(boolean success);
}
