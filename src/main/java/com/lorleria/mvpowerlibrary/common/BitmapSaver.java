/*
 * Static file helpers for saving images. save() makes the parent folder through ensureFolder and
 * then compresses the bitmap as JPEG straight into the file. deleteFile removes a tree
 * depth-first, and scaleBitmap returns a resized copy. Each helper reports failure as false or
 * null rather than throwing.
 */
package com.lorleria.mvpowerlibrary.common;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bitmaps to JPEG files and handles the folders and files around them.
 */
public class BitmapSaver {
    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles() is null for a plain file, so only folders recurse; children go first because
        // a folder must be empty to be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result is only that of the top entry's delete; a child that stays also makes this
        // false, since the folder is then not empty.
        return file.delete();
    }

    /**
     * Makes the folder and its parents when missing.
     */
    public static boolean ensureFolder(String folderPath) {
        if (folderPath == null) {
            return false;
        }
        File folder = new File(folderPath);
        // True also when the folder already exists; false when a plain file sits at that path or
        // creation fails.
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * Saves the bitmap as JPEG of quality 90; a null bitmap saves nothing.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return save(path, bitmap, 90);
    }

    /**
     * Saves the bitmap as JPEG of the given quality, making the parent folder when missing.
     */
    public static boolean save(String path, Bitmap bitmap, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // When the folder can't be made, the FileOutputStream constructor throws
            // FileNotFoundException, an IOException, so save returns false.
            ensureFolder(parent.getPath());
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when encoding fails; quality is the 0 to 100 JPEG hint of
            // Bitmap.compress.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closed in every case; a failing close is ignored and the compress result stands.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * A copy scaled to width x height, or null for a missing bitmap or size.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        // Filtering smooths the scaled pixels, and the source bitmap is left unchanged.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
