/* Stand-in for PhotoDraweeView (me.relex.photodraweeview), not served by Maven Central. */
package me.relex.photodraweeview;

import android.view.View;

/** A tap on the photo; x and y are fractions of the photo's width and height. */
public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
