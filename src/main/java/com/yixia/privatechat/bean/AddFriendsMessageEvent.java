/*
 * Set once by the constructor and only read afterwards: the notice type and the id of the member
 * it concerns.
 */
package com.yixia.privatechat.bean;

/**
 * EventBus event of a friend socket notice: type 401 (someone asks to be friends) or 402 (accepted).
 */
public class AddFriendsMessageEvent {
    private int type;
    private long userId;

    public AddFriendsMessageEvent(int type, long userId) {
        this.type = type;
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }
}
