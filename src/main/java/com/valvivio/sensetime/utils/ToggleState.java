/*
 * Two thread-safe flags: active starts false and is set directly, while enabled starts true and is
 * switched by disable and enable; each accessor locks the instance.
 */
package com.valvivio.sensetime.utils;

public class ToggleState {
    private volatile boolean active;
    private volatile boolean enabled = true;

    public synchronized boolean isActive() {
        return active;
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    public synchronized void disable() {
        enabled = false;
    }

    public synchronized void enable() {
        enabled = true;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }
}
