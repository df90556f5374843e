/* Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served by Maven Central. */
package com.lzy.imagepicker.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Utils {
    /** The screen's display metrics. */
    public static DisplayMetrics getScreenPix(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
