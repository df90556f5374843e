/*
 * of returns the same helper for a window until release removes it. The next of after that creates
 * a new one. Both methods lock WindowUtil.class, because a static synchronized method uses that
 * same lock.
 */
package tv.garvoza.base.util;

import android.view.Window;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One helper per window; release() drops the window's helper.
 */
public class WindowUtil {
    private static final Map<Window, WindowUtil> HELPERS = new WeakHashMap<>();
    private final Window window;

    private WindowUtil(Window window) {
        this.window = window;
    }

    public static synchronized WindowUtil of(Window window) {
        WindowUtil util = HELPERS.get(window);
        if (util == null) {
            util = new WindowUtil(window);
            HELPERS.put(window, util);
        }
        return util;
    }

    public void release() {
        synchronized (WindowUtil.class) {
            HELPERS.remove(window);
        }
    }
}
