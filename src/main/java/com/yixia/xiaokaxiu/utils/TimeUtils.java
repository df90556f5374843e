/*
 * Debounces taps for every caller at once, since the last allowed time is one static field guarded
 * by the class lock.
 */
package com.yixia.xiaokaxiu.utils;

/**
 * Time checks of the xiaokaxiu part.
 */
public class TimeUtils {

    /** Clicks closer together than this count as one. */
    private static final long CLICK_INTERVAL_MS = 500;
    private static long lastClickTime;

    /**
     * True for a click at least {@link #CLICK_INTERVAL_MS} after the last allowed one (which it
     * then becomes); false for a repeat within that time.
     */
    public static synchronized boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click passes. With clicks at 1000, 1300 and 1500
        // ms, the second is refused and the third, exactly 500 ms on, passes.
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
