// Stand-in for the RTC voice wrapper over the Agora SDK (com.yixia.rtc), missing from the tree.
package com.yixia.rtc;

public interface RtcEventListener {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserMuteAudio(int uid, boolean muted);

    void onUserOffline(int uid, int reason);

    void onExtraCallback(int type, Object... data);
}
