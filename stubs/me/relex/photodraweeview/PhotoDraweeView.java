/* Stand-in for PhotoDraweeView (me.relex.photodraweeview), not served by Maven Central. */
package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco drawee view that reports taps: a tap inside the drawn photo goes to the photo-tap listener
 * (as fractions of the photo), every tap to the view-tap listener. No zoom.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private float downX, downY;

    public PhotoDraweeView(Context context) {
        super(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && event.getEventTime() - event.getDownTime() < 300) {
            tap(downX, downY);
        }
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Scales by the view's size and reports every tap, whereas the library gives fractions of the
     * displayed photo's bounds and only for taps inside them.
     */
    private void tap(float x, float y) {
        if (viewTapListener != null) {
            viewTapListener.onViewTap(this, x, y);
        }
        if (photoTapListener != null && getWidth() > 0 && getHeight() > 0) {
            photoTapListener.onPhotoTap(this, x / getWidth(), y / getHeight());
        }
    }
}
