/*
 * of snapshots the decor view's flags at that moment, and apply writes that snapshot back. Call of
 * before the flags are disturbed, or apply restores the already-changed values.
 */
package tv.garvoza.base.util;

import android.view.Window;

/**
 * Puts a window's system UI flags back after something (a dialog) disturbed them.
 */
public class SystemUiHelper {
    private final Window window;
    private final int flags;

    private SystemUiHelper(Window window) {
        this.window = window;
        this.flags = window.getDecorView().getSystemUiVisibility();
    }

    public static SystemUiHelper of(Window window) {
        return new SystemUiHelper(window);
    }

    public void apply() {
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
