/*
 * Reads the system dimen status_bar_height. getIdentifier returns 0 when no such resource exists,
 * and then the height is 0.
 */
package com.yixia.libs.android.utils;

import android.content.Context;

/**
 * The status bar height of the system theme, 0 when it has none.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
