// Stand-in for AndroidUtilCode 1.x (com.blankj:utilcode, not served): Utils, which keeps the
// application context for the other utility classes.
package com.blankj.utilcode.utils;

import android.content.Context;

public final class Utils {
    private static Context context;

    private Utils() {
    }

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }
}
