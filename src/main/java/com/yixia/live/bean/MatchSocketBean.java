/*
 * The id decides how a frame is handled, while message keeps the same MatchMessageBean type for
 * both ids.
 */
package com.yixia.live.bean;

/** A frame of the match WebSocket: id 3 member events, id 4 friend events; message holds the match data. */
public class MatchSocketBean {
    private int id;
    private MatchMessageBean message;

    public int getId() {
        return id;
    }

    public MatchMessageBean getMessage() {
        return message;
    }
}
