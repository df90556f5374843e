/*
 * Prepares chat pictures. compressBitmap decodes a file with a power-of-two sample size so its
 * longer side is at most 1280 pixels. saveBitmap writes a bitmap as JPEG at quality 80 into a
 * chat_images folder in the cache directory and returns its path.
 */
package com.yixia.privatechat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.garvoza.base.util.AppContextHolder;

/**
 * Pictures sent in chats: read scaled down to about 1280 pixels, saved as JPEG in the cache.
 */
public class PrivateBitmapUtils {

    private static final int MAX_SIDE = 1280;

    public static Bitmap compressBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, not the pixels, so a large photo is not loaded
        // in full.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For 4000x3000, 4000/1 and 4000/2 are still over 1280 but 4000/4 = 1000 is not, so sample
        // 4 gives about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // BitmapFactory returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /** Returns the saved file's path, or null when it could not be written. */
    public static String saveBitmap(Bitmap bitmap) {
        File dir = new File(AppContextHolder.getInstance().getContext().getCacheDir(), "chat_images");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed in finally on both paths, and close errors are ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
