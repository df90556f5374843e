/*
 * Locates and manages downloaded themes in a cache tree Theme/<type>/<name>. The tree sits in
 * external cache when storage is mounted and not removable, otherwise in internal cache.
 * getThemeFile builds on getThemeSubDir, which builds on getThemeDir, and each creates its own
 * level so the next mkdir has a parent. A theme's zip and its unpacked folder sit side by side in
 * the same type folder.
 */
package com.yixia.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.lorleria.util.FileUtils;
import com.yixia.compat.os.api.SdkVersions;
import com.yixia.upload.util.Logger;

import java.io.File;

public class ThemeCache {

    public static File getThemeDir(Context activity) {
        File dir;

        // The location is re-chosen on every call, so a change in storage state can move where
        // later lookups point.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !isStorageRemovable()) {
            dir = new File(activity.getExternalCacheDir(), "Theme");
        } else {
            dir = new File(activity.getCacheDir(), "Theme");
        }

        // Only the last level is created, and failures are not reported.
        if (!dir.exists()) {
            dir.mkdir();
        }

        return dir;
    }

    public static File getThemeSubDir(Context activity, String type) {
        File dir;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !isStorageRemovable()) {
            dir = new File(getThemeDir(activity), type);
        } else {
            dir = new File(getThemeDir(activity), type);
        }

        if (!dir.exists()) {
            dir.mkdir();
        }

        return dir;
    }

    /**
     * Returns the path without creating the file.
     */
    public static File getThemeFile(Context activity, String type, String themeFileName) {
        File file;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !isStorageRemovable()) {
            file = new File(getThemeSubDir(activity, type), themeFileName);
        } else {
            file = new File(getThemeSubDir(activity, type), themeFileName);
        }

        return file;
    }

    // 判断主题解压过后文件夹下是否存在相应的文件
    public static boolean isThemeExists(String subDirName, String xczName, Context context) {
        // A theme counts as present only when its unpacked folder exists and holds at least one
        // entry; an empty folder gives false.
        File unZipDir = new File(getThemeSubDir(context, subDirName) + "/" + xczName);

        if (unZipDir != null && unZipDir.isDirectory()) {
            File[] childFiles = unZipDir.listFiles();

            if (childFiles != null && childFiles.length > 0) {
                Logger.info("xiaokaxiu", "theme exists");
                return true;
            }
        }

        Logger.info("xiaokaxiu", "theme not exists");
        return false;
    }

    // 删除主题下载文件
    public static boolean deleteThemeZip(String subDirName, String xczName, Context context) {
        try {
            // The download is expected at <type>/<name>.zip. Returns false when it is missing or
            // cannot be deleted.
            File file = getThemeFile(context, subDirName, xczName + ".zip");
            if (file != null) {
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    // 删除主题解压后的文件夹
    public static boolean deleteTheme(String subDirName, String xczName, Context context) {
        try {
            File file = new File(getThemeSubDir(context, subDirName) + "/" + xczName);
            if (file != null) {
                // The folder's contents are removed first, since File.delete removes only an
                // empty directory.
                return FileUtils.deleteFolder(file.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @SuppressLint("NewApi")
    private static boolean isStorageRemovable() {
        if (SdkVersions.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        } else {
            return Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState());
        }
    }

}
