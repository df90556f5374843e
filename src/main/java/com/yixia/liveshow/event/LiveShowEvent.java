/*
 * An immutable event carrying a single int, type, fixed at construction.
 */
package com.yixia.liveshow.event;

/** Posted on the event bus when the WeChat answer screen closes; type tells what it answered. */
public class LiveShowEvent {
    private final int type;

    public LiveShowEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
