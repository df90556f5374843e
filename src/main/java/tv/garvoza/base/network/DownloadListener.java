package tv.garvoza.base.network;

/**
 * The download listener under its network-package name; see tv.garvoza.base.download.DownloadListener.
 */
public interface DownloadListener extends tv.garvoza.base.download.DownloadListener {
}
