/* Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served by Maven Central. */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Decodes the picture file straight into the view. */
public class GlideImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
