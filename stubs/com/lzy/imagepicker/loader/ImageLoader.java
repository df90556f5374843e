/* Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served by Maven Central. */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

/** Draws picked pictures into the picker's views. */
public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    /** As above; failView shows when the picture can't be drawn. */
    void displayImage(Activity activity, String path, ImageView imageView, TextView failView, int width, int height);
}
