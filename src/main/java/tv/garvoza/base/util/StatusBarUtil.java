/*
 * dark=true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which asks for dark icons. Only that bit
 * changes, and the window's other system UI flags are kept.
 */
package tv.garvoza.base.util;

import android.view.View;
import android.view.Window;

/**
 * Dark or light status bar icons.
 */
public class StatusBarUtil {

    public static void setDarkMode(Window window, boolean dark) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
