/*
 * Holds a read-only member id, which is 0 until it is filled by other means.
 */
package com.valvivio.im.bean;

/**
 * A member in a live room.
 */
public class UserBean {
    private long memberid;

    public long getMemberid() {
        return memberid;
    }
}
