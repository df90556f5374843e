// Stand-in for the RTC voice wrapper over the Agora SDK (com.yixia.rtc), missing from the tree.
package com.yixia.rtc;

import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/** Passes the engine's callbacks on to every listener added through RtcManager. */
public class RtcEventDispatcher extends IRtcEngineEventHandler {
    private final CopyOnWriteArrayList<RtcEventListener> listeners = new CopyOnWriteArrayList<>();

    void addEventHandler(RtcEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        for (RtcEventListener l : listeners) {
            l.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (RtcEventListener l : listeners) {
            l.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (RtcEventListener l : listeners) {
            l.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        for (RtcEventListener l : listeners) {
            l.onUserMuteAudio(uid, muted);
        }
    }
}
