/* Stand-in for PhotoDraweeView (me.relex.photodraweeview), not served by Maven Central. */
package me.relex.photodraweeview;

import android.view.View;

/** A tap anywhere on the view, in view pixels. */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
