package com.lorleria.mvpowerlibrary.common;

import android.content.Context;

/**
 * Text size conversion from the display metrics of a context.
 */
public class DisplayUtils {
    /**
     * Rounded pixel count of sp scaled pixels (follows the user's font scale).
     */
    public static int spToPx(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
