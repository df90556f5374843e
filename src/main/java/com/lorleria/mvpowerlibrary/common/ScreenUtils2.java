/*
 * Reads the resources' display metrics on every call, so results follow configuration changes such
 * as rotation.
 */
package com.lorleria.mvpowerlibrary.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion from the display metrics of a context.
 */
public class ScreenUtils2 {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Rounded pixel count of dp density-independent pixels.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 3 dp at density 2.75 gives 8.25, which rounds to 8 px; halves round up.
        return Math.round(dp * metrics.density);
    }

    /**
     * Same result as dpToPx, under a second name.
     */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
