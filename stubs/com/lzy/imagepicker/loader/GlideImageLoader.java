/* Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served by Maven Central. */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Decodes the picture file straight into the view. */
public class GlideImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Decodes on the calling thread at a quarter of each side and ignores width and height,
        // whereas the library's loader hands loading to Glide.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, TextView failView, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        imageView.setImageBitmap(bitmap);
        failView.setVisibility(bitmap == null ? View.VISIBLE : View.GONE);
    }
}
