/*
 * An ImageSpan that draws its image centred on the midpoint between the text's ascent and descent,
 * instead of sitting on the baseline.
 */
package com.yixia.xiaokaxiu.view.videocontent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * @ClassName: CenteredImageSpan
 * @Description: 垂直居中ImageSpan
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    /**
     * The image's height is taken from the bottom of its bounds. Example: with y=40, ascent=-30,
     * descent=8 and bounds bottom 20, the midpoint is (48+10)/2=29, so transY=29-10=19 and the
     * image spans 19 to 39.
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // midpoint between the text's ascent and descent, minus half the drawable height
        int transY = ((y + fmPaint.descent) + (y + fmPaint.ascent)) / 2 - drawable.getBounds().bottom / 2;
        // Saving and restoring the canvas keeps the translate from shifting whatever is drawn
        // after this span.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
