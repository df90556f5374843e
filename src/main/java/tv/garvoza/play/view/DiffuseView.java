/*
 * Draws three white stroked circles whose radius grows and whose alpha falls over a two-second
 * cycle, redrawing about every 16 ms while running. start() records the cycle's origin, and stop()
 * clears the flag, which ends the redraw loop.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that spread out from the centre and fade while the view runs (the "searching" look);
 * start() and stop() run and halt them.
 */
public class DiffuseView extends View {
    private static final long PERIOD_MS = 2000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime;
    private boolean running;

    public DiffuseView(Context context) {
        this(context, null);
    }

    public DiffuseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp wide, converted to pixels.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        running = true;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = System.currentTimeMillis() - startTime;
        for (int i = 0; i < 3; i++) {
            // Each ring is offset by a third of the period. For example, at 500 ms the phases are
            // 0.25, 0.583 and 0.917, so each radius is that share of half the shorter side and the
            // alphas are 191, 106 and 21.
            float phase = ((elapsed + i * PERIOD_MS / 3) % PERIOD_MS) / (float) PERIOD_MS;
            paint.setAlpha((int) (255 * (1 - phase)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * phase, paint);
        }
        // The next frame is posted only from a running draw, so stop() ends the loop: the next
        // onDraw returns early and schedules nothing.
        postInvalidateDelayed(16);
    }
}
