/*
 * Holds two separate scales of int constants, content types and send states, so TEXT and
 * STATE_FAILED both being 0 is not a clash.
 */
package com.valvivio.im.utils;

/**
 * Message types and send states of private letters, as the chat store numbers them.
 */
public class MessageType {
    public static final int TEXT = 0;
    public static final int IMAGE = 1;
    public static final int AUDIO = 2;
    public static final int GAME = 7;
    public static final int GAME_RECOMMEND = 8;

    public static final int STATE_FAILED = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_SENDING = 3;
}
