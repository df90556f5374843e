/*
 * Immutable event carrying one Status; subscribers read it through getStatus after
 * ActivityLifecycleTracker posts it.
 */
package com.yixia.base.bean.event;

/**
 * Posted on EventBus when the app comes to the foreground or goes to the background.
 */
public class EventAppStatusBean {
    public enum Status {
        FOREGROUND, BACKGROUND
    }

    private final Status status;

    public EventAppStatusBean(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
