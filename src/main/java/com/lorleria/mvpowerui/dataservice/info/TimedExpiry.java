/*
 * Tracks whether a time-to-live in milliseconds has passed since the last update. Until
 * setLastUpdated is called the base is 0. For example, ttl 60000 with a last update of 1000
 * expires once the clock passes 61000.
 */
package com.lorleria.mvpowerui.dataservice.info;

public class TimedExpiry {
    private long ttl;//time-to-live
    private long lastUpdated;

    public TimedExpiry(long ttl) {
        this.ttl = ttl;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public boolean isExpired(){
        return lastUpdated + ttl < System.currentTimeMillis();
    }
}
