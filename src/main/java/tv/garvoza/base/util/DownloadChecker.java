/*
 * Reports true only for MEDIA_MOUNTED, so read-only or missing storage gives false.
 */
package tv.garvoza.base.util;

import android.os.Environment;

/**
 * A download to shared storage needs that storage mounted and writable.
 */
public class DownloadChecker {

    public boolean canDownload() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
