/*
 * Draws a bitmap with a progress stroke along a square, optionally rounded, track around it.
 * Everything is recomputed in onDraw from fields that each setter stores before invalidating. The
 * track starts at the top middle heading right, so a segment measured from length 0 fills
 * clockwise from there. The bitmap sits inside by the full stroke width so the line never covers
 * it.
 */
package com.yixia.xiaokaxiu.view.squareprogress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An image with a progress line running clockwise around its border from the top middle. The
 * image is drawn inset by the line width; an optional outline shows the whole track.
 */
public class SquareProgressBar extends View {

    private Bitmap image;
    private double progress;
    private boolean showProgress;
    private boolean outline;
    private boolean roundedCorners;
    private float cornerRadius;
    private int insetDp = 4;
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.GREEN);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.GRAY);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        invalidate();
    }

    public void setColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setOutLineColor(int color) {
        outlinePaint.setColor(color);
        invalidate();
    }

    /** Width of the progress line and inset of the image, in dp. */
    public void setWidthInsideInset(int dp) {
        insetDp = dp;
        invalidate();
    }

    public void setOutline(boolean outline) {
        this.outline = outline;
        invalidate();
    }

    public void setRoundedCorners(boolean rounded, float radius) {
        roundedCorners = rounded;
        cornerRadius = radius;
        invalidate();
    }

    public void setShowProgress(boolean show) {
        showProgress = show;
        invalidate();
    }

    /** Progress in percent, 0 to 100. */
    public void setProgress(double progress) {
        // Clamped, so 150 stores 100 and -5 stores 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: insetDp 4 at density 2 gives an 8 px stroke; on a 100 x 100 view the track box
        // spans 4 to 96 and the image 8 to 92.
        float stroke = insetDp * getResources().getDisplayMetrics().density;
        float half = stroke / 2;
        // Inset by half the stroke because a stroke is centred on its path, so the full line width
        // stays inside the view bounds.
        RectF box = new RectF(half, half, getWidth() - half, getHeight() - half);
        if (image != null) {
            canvas.drawBitmap(image, null, new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke), imagePaint);
        }
        // cornerRadius is in dp like the inset; with radius 0 each quadTo collapses to a point and
        // the track is a plain rectangle.
        float radius = roundedCorners ? cornerRadius * getResources().getDisplayMetrics().density : 0;
        Path track = new Path();
        track.moveTo(box.centerX(), box.top);
        track.lineTo(box.right - radius, box.top);
        track.quadTo(box.right, box.top, box.right, box.top + radius);
        track.lineTo(box.right, box.bottom - radius);
        track.quadTo(box.right, box.bottom, box.right - radius, box.bottom);
        track.lineTo(box.left + radius, box.bottom);
        track.quadTo(box.left, box.bottom, box.left, box.bottom - radius);
        track.lineTo(box.left, box.top + radius);
        track.quadTo(box.left, box.top, box.left + radius, box.top);
        // close adds the segment from the top-left corner back to the start, so the measured
        // length is the full perimeter and 100 percent ends where it began.
        track.close();
        outlinePaint.setStrokeWidth(1);
        progressPaint.setStrokeWidth(stroke);
        if (outline) {
            canvas.drawPath(track, outlinePaint);
        }
        if (showProgress && progress > 0) {
            PathMeasure measure = new PathMeasure(track, false);
            Path done = new Path();
            // In the 100 x 100 example with square corners the length is 4 x 92 = 368. Progress 25
            // gives 92 px: 46 right to the top-right corner, then 46 down to the middle of the
            // right side.
            measure.getSegment(0, (float) (measure.getLength() * progress / 100), done, true);
            canvas.drawPath(done, progressPaint);
        }
    }
}
