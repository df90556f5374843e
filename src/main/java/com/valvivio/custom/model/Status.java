/*
 * Read-only holder of an enabled flag, a time in milliseconds and a retry count; nothing here
 * assigns them, so a new instance reports false, 0 and 0.
 */
package com.valvivio.custom.model;

public class Status {
    private boolean enabled;
    private long timeMillis;
    private int retryCount;

    public boolean isEnabled() {
        return enabled;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
