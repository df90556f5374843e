/*
 * Carries only the notice type as a raw int; nothing in this class acts on it.
 */
package com.yzb.msg.bo;

/**
 * Notice of a live room (command 710); type 13 means the room's products changed, 28 a room event. Its wire form is the JSON text of the request.
 */
public final class LiveNotifyMsg {

    private LiveNotifyMsg() {
    }

    public static final class LiveNotifyMsgRequest {
        private int type;

        public int getType() {
            return type;
        }
    }
}
