/*
 * Immutable event holding one Action; the constructor accepts null, so subscribers should not
 * assume getAction is set.
 */
package com.yixia.base.bean.event;

/**
 * System-wide events posted on EventBus, e.g. LOGOUT when the server ends the session.
 */
public class SystemEventBean {
    public enum Action {
        LOGOUT
    }

    private final Action action;

    public SystemEventBean(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
