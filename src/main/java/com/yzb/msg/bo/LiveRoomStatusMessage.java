/*
 * Holds the room state as raw numbers, read only through getters, with the outer class as a
 * namespace that cannot be instantiated.
 */
package com.yzb.msg.bo;

/**
 * State of a live room (command 1102): start time, status, diamonds and viewers. Its wire form is the JSON text of the request.
 */
public final class LiveRoomStatusMessage {

    private LiveRoomStatusMessage() {
    }

    public static final class LiveRoomStatusMessageRequest {
        private long starttime;
        private int status;
        private long goldcoins;
        /**
         * onlines and online are two separate longs; each getter returns its own field.
         */
        private long onlines;
        private long online;

        public long getStarttime() {
            return starttime;
        }

        public int getStatus() {
            return status;
        }

        public long getGoldcoins() {
            return goldcoins;
        }

        public long getOnlines() {
            return onlines;
        }

        public long getOnline() {
            return online;
        }
    }
}
