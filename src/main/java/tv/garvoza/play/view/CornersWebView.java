/*
 * Clips every draw of the app's WebView to a rounded rectangle with an 8 dp corner radius.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.yixia.core.view.web.WebView;

/**
 * The app's web view with rounded corners, for game pages shown over a live room.
 */
public class CornersWebView extends WebView {
    private final Path clip = new Path();
    private final float radius;

    public CornersWebView(Context context) {
        this(context, null);
    }

    public CornersWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, for example 24 px at density 3.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The rectangle is shifted by the scroll offset because the canvas in onDraw is already
        // translated by it. Without the shift, the rounded clip would slide off the visible area
        // as the page scrolls.
        clip.addRoundRect(new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight()),
                radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
