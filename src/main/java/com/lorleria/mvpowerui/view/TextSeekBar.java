/*
 * SeekBar subclass that first draws normally, then writes a label at the top of the view. The
 * label is centred over the thumb's proportional position and shows the matching time within the
 * duration given through setVideoDuration.
 */
package com.lorleria.mvpowerui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The auto-pause point slider: a seek bar (0..100 of the music) that writes the point's time in
 * seconds above its thumb.
 */
public class TextSeekBar extends SeekBar {
    private int videoDurationMS;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextSeekBar(Context context) {
        this(context, null);
    }

    public TextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setVideoDuration(int durationMS) {
        // No redraw is requested; the new duration shows up at the next draw.
        videoDurationMS = durationMS;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Position within the padded track; Math.max keeps a zero max from dividing by zero.
        float x = getPaddingLeft() + width * getProgress() / (float) Math.max(1, getMax());
        // Seconds with one decimal, in US locale so the separator is always a dot: 30000 ms at
        // progress 50 of 100 gives 15.0s.
        String text = String.format(java.util.Locale.US, "%.1fs", videoDurationMS * getProgress() / (float) Math.max(1, getMax()) / 1000f);
        // The baseline sits one text size below the top, so the label is drawn at the top of the
        // view.
        canvas.drawText(text, x, textPaint.getTextSize(), textPaint);
    }
}
