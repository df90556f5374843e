/*
 * Wraps one RtcEngine and registers itself as its event handler. Join and leave keep a
 * VoiceSession in step, and engine events go on to the VoiceCallback. Offline events and leaving
 * also prune the shared mute map.
 */
package com.yixia.voice;

import android.content.Context;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/** Joins and leaves the game's voice channel on one RTC engine. */
public class VoiceEngine extends IRtcEngineEventHandler {
    private final VoiceSession session = new VoiceSession();
    private final RtcEngine rtcEngine;
    private VoiceCallback callback;

    VoiceEngine(Context context) {
        rtcEngine = RtcEngine.create(context, null, this);
    }

    void setCallback(VoiceCallback callback) {
        this.callback = callback;
    }

    /**
     * The session is set before the engine confirms the join, and no token is passed.
     */
    public void joinChannel(String channelId, int uid) {
        session.channelId = channelId;
        session.uid = uid;
        rtcEngine.joinChannel(null, channelId, null, uid);
    }

    public void leaveChannel(String channelId) {
        // Leaves only when the id matches the channel joined last; any other id, or null, does
        // nothing.
        if (channelId != null && channelId.equals(session.channelId)) {
            rtcEngine.leaveChannel();
            session.channelId = null;
            // Clears every player's mute state along with the channel id; session.uid stays.
            VoiceChatManager.getInstance().userMuteStates.clear();
        }
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public VoiceSession getSession() {
        return session;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        if (callback != null) {
            callback.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        if (callback != null) {
            callback.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // Removed before forwarding, so the callback already sees the map without this player.
        VoiceChatManager.getInstance().userMuteStates.remove(uid);
        if (callback != null) {
            callback.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        if (callback != null) {
            callback.onUserMuteAudio(uid, muted);
        }
    }
}
