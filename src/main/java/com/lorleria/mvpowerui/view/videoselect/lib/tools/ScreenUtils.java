package com.lorleria.mvpowerui.view.videoselect.lib.tools;

import android.content.Context;

/**
 * Screen size helpers.
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
