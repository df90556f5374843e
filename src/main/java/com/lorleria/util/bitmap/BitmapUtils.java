/*
 * Scales a bitmap uniformly so that it covers a target size.
 */
package com.lorleria.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {
    private static final String TAG = BitmapUtils.class.getSimpleName();

    public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;


    /**
     * 按照目标尺寸缩放图片
     */
    public static Bitmap scaleToFill(Bitmap image, int dstWidth, int dstHeight) {
        Bitmap dstImage = null;
        if (image != null) {
            int imgWidth = image.getWidth();
            int imgHeight = image.getHeight();
            // Null or zero-sized input returns null.
            if (imgWidth != 0 && imgHeight != 0) {
                float ws = (float) dstWidth / imgWidth;
                float hs = (float) dstHeight / imgHeight;

                // The larger factor makes both sides reach their targets, so one side may exceed
                // its target while the aspect ratio is kept; e.g. 400x200 into 100x100 gives ws
                // 0.25, hs 0.5, scale 0.5 and a 200x100 result with no cropping.
                float scale = ws >= hs ? ws : hs;

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // Passing false for filter turns off bitmap filtering while scaling.
                dstImage = Bitmap.createBitmap(image, 0, 0, imgWidth, imgHeight, matrix, false);
            }
        }
        return dstImage;
    }

}
