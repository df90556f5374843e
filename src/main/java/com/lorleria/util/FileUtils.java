/*
 * Static helpers that take path strings and wrap java.io.File; every method treats a null path as
 * failure and returns false instead of throwing.
 */
package com.lorleria.util;

import java.io.File;

/**
 * File and folder helpers of the download library.
 */
public class FileUtils {
    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean folderExists(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * Makes the folder and its parents; true when it exists afterwards.
     */
    public static boolean createFolder(String path) {
        if (path == null) {
            return false;
        }
        File folder = new File(path);
        // mkdirs() returns false when the folder already exists, and isDirectory() turns that case
        // into true; the result stays false when a plain file sits at the path.
        return folder.mkdirs() || folder.isDirectory();
    }

    public static boolean deleteFile(String path) {
        // Only plain files are deleted; a folder path returns false and the folder is left alone.
        return path != null && new File(path).isFile() && new File(path).delete();
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteFolder(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    /**
     * Renames a file, replacing a file already at the new path.
     */
    public static boolean rename(String fromPath, String toPath) {
        if (fromPath == null || toPath == null) {
            return false;
        }
        File to = new File(toPath);
        // A plain file already at the target is deleted first so the renamed file can take its
        // place; the result of that delete is not checked.
        if (to.isFile()) {
            to.delete();
        }
        return new File(fromPath).renameTo(to);
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles() is null for a plain file, so a file goes straight to delete(); children are
        // removed first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // The result covers only this entry; a child that could not be deleted leaves the folder
        // non-empty, so this returns false.
        return file.delete();
    }
}
