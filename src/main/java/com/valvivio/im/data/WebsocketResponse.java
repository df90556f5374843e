/*
 * Holds one command id, read-only here, which is 0 until it is filled by other means.
 */
package com.valvivio.im.data;

/**
 * Control frame of the match socket; cmdId 4 means this login was kicked off.
 */
public class WebsocketResponse {
    private int cmdId;

    public int getCmdId() {
        return cmdId;
    }
}
