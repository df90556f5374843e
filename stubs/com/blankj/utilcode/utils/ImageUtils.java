// Stand-in for AndroidUtilCode 1.x (com.blankj:utilcode, not served): the picture helpers the profile screen calls.
package com.blankj.utilcode.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class ImageUtils {

    private ImageUtils() {
    }

    public static Bitmap getBitmap(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getPath());
    }

    /** Decodes the picture again keeping one pixel in sampleSize each way. */
    public static Bitmap compressBySampleSize(Bitmap src, int sampleSize) {
        if (src == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] bytes = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        if (src == null || filePath == null) {
            return false;
        }
        try {
            File file = new File(filePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            boolean ok = src.compress(format, 100, out);
            out.close();
            if (recycle && !src.isRecycled()) {
                src.recycle();
            }
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
