/*
 * Draws a horizontal progress bar. setProgressValue clamps the percentage and asks for a redraw.
 * onDraw then paints a light grey track over the whole view and an orange fill from the left edge,
 * sized to that share of the width.
 */
package com.yixia.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A horizontal bar filled to a percentage (0 to 100). */
public class DownloadProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progressValue;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
    }

    public void setProgressValue(float percent) {
        // Clamped to 0..100, so 150 draws a full bar and -5 an empty one.
        progressValue = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        // The fill width is width × percent / 100: a 400 px wide view at 25 fills the first 100
        // px.
        canvas.drawRect(0, 0, getWidth() * progressValue / 100f, getHeight(), progressPaint);
    }
}
