/*
 * Reads screen metrics and status bar height from the context's resources, and guesses from the
 * manufacturer string whether dark status bar icons are supported.
 */
package tv.garvoza.base.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen and system facts.
 */
public class AppInfoUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimen, and the height is then
        // reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether the system takes the vendor call for dark status bar icons (MIUI and Flyme do).
     */
    public static boolean supportsDarkStatusBar() {
        // A null manufacturer becomes an empty string and gives false. The match is on the
        // lower-cased text, so any capitalisation of either of the two names matches.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return maker.contains("xiaomi") || maker.contains("meizu");
    }
}
