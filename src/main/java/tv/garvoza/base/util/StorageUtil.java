/*
 * Uses getExternalFilesDir, which returns null when shared storage is unavailable, and then falls
 * back to the internal files directory. getGameDir is that same directory.
 */
package tv.garvoza.base.util;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded games live: the app's external files directory, else its internal one.
 */
public class StorageUtil {

    public File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public File getGameDir(Context context) {
        return getStorageDir(context);
    }
}
