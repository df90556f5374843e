package com.yixia.privatechat.presenter;

/**
 * State of the chat message list.
 */
public class ChatListNewPersenter {

    /** Set before storing an outgoing message: the list scrolls to its end on the next reload. */
    public static volatile boolean isWillScrollEnd;
}
