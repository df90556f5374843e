/*
 * Loads a bitmap from a path and turns every way it can fail into null, so callers check for null
 * instead of catching errors.
 */
package com.yixia.xiaokaxiu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * Decodes the image file at path; null when the path is empty, the file is missing or it is
     * not an image.
     */
    public static Bitmap decodeFile(String path) {
        // The existence check alone does not prove an image: a path to a directory passes it, and
        // then decodeFile gives null.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
