/*
 * Produces small badge bitmaps: getOfficialLogo draws a gradient pill with the text "官方", and
 * getMemberLevel loads a level icon drawable chosen by name at run time.
 */
package com.yixia.privatechat.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;

import com.yixia.base.util.DensityUtil;

/*
	绘制官方logo图标实现类
 */

public class IconDrawUtil {

    public Bitmap getOfficialLogo(Context context) {
        Rect rect = new Rect();
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));
        String str = "官方";
        paint.getTextBounds(str, 0, str.length(), rect);
        // The badge is 11dp wider than the measured text, which gives 5dp of padding before the
        // text (drawn at x=5dp) and about 6dp after it.
        int bitmapWidth = rect.width() + DensityUtil.dip2px(context, 11);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, DensityUtil.dip2px(context,14)
            ,Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // The paint is reset after measuring, so the measuring text size doesn't carry into the
        // gradient fill; the text size is set again before drawing the text.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setShader(new LinearGradient(0,bitmap.getHeight()/2,bitmap.getWidth(),bitmap.getHeight()/2, Color.parseColor("#FF9220"),
                Color.parseColor("#FF6427"),Shader.TileMode.CLAMP));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3);
        RectF rectF = new RectF(0,0,bitmap.getWidth(),bitmap.getHeight());
        // A 7dp corner radius is half the 14dp height, so the short ends are fully rounded.
        canvas.drawRoundRect(rectF, DensityUtil.dip2px(context,7), DensityUtil.dip2px(context,7), paint);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));
        canvas.drawText(str,DensityUtil.dip2px(context,5), DensityUtil.dip2px(context,10.5f), paint);
        return bitmap;
    }

    public Bitmap getMemberLevel(Context context,int level) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        // Level 3 resolves to the drawable "user_level_small_3"; getIdentifier returns 0 when no
        // drawable has that name.
        int resID = context.getResources().getIdentifier("user_level_small_" + level, "drawable", appInfo.packageName);
        return BitmapFactory.decodeResource(context.getResources(), resID);
    }
}
