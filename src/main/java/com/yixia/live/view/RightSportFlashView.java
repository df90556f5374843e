/*
 * Fills a fixed 100dp-wide rectangle with a diagonal shimmer band: a five-stop linear gradient
 * that is transparent at both ends and brightest in the middle. The gradient is created only when
 * flashType is between 31 and 40; otherwise the paint has no shader and onDraw draws nothing.
 */
package com.yixia.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.base.util.DensityUtil;

public class RightSportFlashView extends View {

    private int viewWidth;
    private int viewHeight;
    private LinearGradient gradient;
    private Paint paint;

    private final int[] gradientColors = new int[]{0x00ffebea, 0x33ffebea, 0x99ffffff, 0x33ffebea, 0x00ffebea};
    /**
     * The band covers the middle 60% of the diagonal, and CLAMP extends the transparent end colors
     * beyond it.
     */
    private final float[] gradientPositions = new float[]{0.2f, 0.35f, 0.5f, 0.65f, 0.8f};

    /**
     * The XML constructor keeps 1, so a view inflated from a layout never draws the band.
     */
    private int flashType = 1;

    public RightSportFlashView(Context context, int flashType) {
        super(context);

        this.flashType = flashType;

        paint = new Paint();
    }

    public RightSportFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width is fixed at 100dp whatever the parent allows; the height is taken directly
        // from the spec size.
        viewWidth = DensityUtil.dip2px(getContext(), 100f);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if ((flashType >= 31) && (flashType <= 40)) {
            // The gradient runs from the origin to (width-10, height-10), so the band crosses the
            // view diagonally.
            gradient = new LinearGradient(0, 0, viewWidth - 10, viewHeight - 10,
                    gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        }

        if (gradient != null) {
            paint.setShader(gradient);
        } else {
            paint.setShader(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if ((paint != null) && (paint.getShader() != null)) {
            canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        }
    }

}
