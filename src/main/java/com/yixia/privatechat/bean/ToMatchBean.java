/*
 * tick has no setter, so only reflective mapping fills it.
 */
package com.yixia.privatechat.bean;

/**
 * Reply of a match (invitation) request: tick is the wait time in seconds.
 */
public class ToMatchBean {
    private int tick;

    public int getTick() {
        return tick;
    }
}
