/*
 * Ring-shaped progress view: a full faint circle, with an arc drawn over it from the top,
 * clockwise, sweeping progress/max of 360 degrees. The setters are synchronized and use
 * postInvalidate, so they may be called from a worker thread such as a download callback.
 */
package com.lorleria.mvpowerui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (download progress of filters and music).
 */
public class RoundProgressBar extends View {
    private int max = 100;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 4 dp stroke converted to pixels; onDraw insets the oval by this width so the ring is
        // not clipped.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public synchronized void setMax(int max) {
        // A zero or negative max falls back to 100, so the sweep in onDraw never divides by zero.
        this.max = max > 0 ? max : 100;
        postInvalidate();
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setProgress(int progress) {
        // Clamped to 0..max against the current max: 150 with max 100 stores 100.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0x55FFFFFF);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFFF5A6E);
        // Starts at -90 degrees, the top. The sweep uses float math: progress 25 of 100 sweeps 90
        // degrees to the right.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
