// Stand-in for the Agora RTC SDK (io.agora.rtc), which no registry serves. A plain local engine:
// it keeps the joined channel and the mute states, and reports join/leave to its handler. No audio
// leaves the device.
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {
    private final IRtcEngineEventHandler handler;
    private String channel;
    private boolean localAudioMuted;
    private boolean remoteAudioMuted;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * Ignores context and appId, which Agora's create uses to build its engine.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        channel = channelName;
        if (handler != null) {
            // Called synchronously here; Agora calls back later, on its own thread.
            handler.onJoinChannelSuccess(channelName, optionalUid, 0);
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        if (handler != null) {
            handler.onLeaveChannel();
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }
}
