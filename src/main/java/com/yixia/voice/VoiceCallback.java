/*
 * Listener that VoiceEngine calls with engine events; events are dropped when no listener is set.
 */
package com.yixia.voice;

/** Voice channel events, passed on from the RTC engine. */
public interface VoiceCallback {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onUserMuteAudio(int uid, boolean muted);

    void onExtraCallback(int type, Object... data);
}
