/*
 * Path and file helpers that report failure by returning false or null instead of throwing.
 * Directories hang off getRootDir. getDirPath and createFile make missing directories on the way.
 */
package com.yixia.libs.android.utils;

import android.content.Context;

import com.yixia.libs.android.SXBaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the library. The app's files live under its external files directory (its
 * internal one when there is no external storage).
 */
public class FileUtils2 {

    public static String getRootDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage isn't available, so the internal
        // files directory is used then.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /** The directory name under the root of the running app, made if missing. */
    public static String getDefaultDir(String name) {
        return getDirPath(SXBaseApplication.getInstance(), name);
    }

    /** The directory name under the root, made if missing. */
    public static String getDirPath(Context context, String name) {
        // For example, root r and name logs give r/logs.
        String path = getRootDir(context) + File.separator + name;
        // The result of createDir is ignored, so the path is returned even if the directory
        // couldn't be made.
        createDir(path);
        return path;
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True when it already is a directory or mkdirs made it with its parents. False when a
        // file of that name exists or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The file at path, made empty with its directories if missing; null when it can't be made. */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // An existing path is returned as is, even if it is a directory.
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            // The error is only printed, and the method goes on to return null.
            e.printStackTrace();
        }
        return null;
    }

    public static boolean fileExists(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        // delete removes only files and empty directories and returns false when nothing was
        // removed.
        return path != null && new File(path).delete();
    }

    /** Renames from to to, replacing an existing to. */
    public static boolean renameFile(String from, String to) {
        File target = new File(to);
        if (target.exists()) {
            target.delete();
        }
        // Only the result of renameTo is returned; the earlier delete isn't checked.
        return new File(from).renameTo(target);
    }

    /** Copies from to to; an existing to is replaced only with overwrite. */
    public static boolean copyFile(String from, String to, boolean overwrite) {
        File source = new File(from);
        File target = new File(to);
        // Returns before anything is opened or created.
        if (!source.isFile() || (target.exists() && !overwrite)) {
            return false;
        }
        if (target.getParentFile() != null) {
            // Makes missing parent directories so the output stream can create to.
            target.getParentFile().mkdirs();
        }
        // Try-with-resources closes both streams on every path. FileOutputStream truncates an
        // existing to before writing.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
