/*
 * Debug logging gated by RatioConfig.debugEnabled, plus existence checks and deletion that act
 * only on regular files, so directories and null paths yield false.
 */
package com.lorleria.mvpowerlibrary.common;

import android.util.Log;

import java.io.File;

public class FileUtils2 {
    public static void logDebug(String tag, String info) {
        if (RatioConfig.debugEnabled) {
            Log.i("playersample " + tag, info);
        }
    }

    public static boolean fileExists(String path){
        if(path == null){
            return false;
        }
        return new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        boolean result = false;
        // An empty path, a missing file or a directory all leave result false; otherwise it
        // reports whether File.delete succeeded.
        if (path != null && path.length() > 0) {
            File file = new File(path);
            if (file.isFile()) {
                result = file.delete();
            }
        }
        return result;
    }
}
