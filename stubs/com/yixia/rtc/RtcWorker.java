// Stand-in for the RTC voice wrapper over the Agora SDK (com.yixia.rtc), missing from the tree.
package com.yixia.rtc;

import android.content.Context;

import io.agora.rtc.RtcEngine;

/** Joins and leaves voice channels on one engine. */
public class RtcWorker {
    private final RtcConfig config = new RtcConfig();
    private final RtcEventDispatcher eventDispatcher = new RtcEventDispatcher();
    private final RtcEngine rtcEngine;

    RtcWorker(Context context) {
        rtcEngine = RtcEngine.create(context, null, eventDispatcher);
    }

    public void joinChannel(String channel, int uid) {
        config.channel = channel;
        config.uid = uid;
        rtcEngine.joinChannel(null, channel, null, uid);
    }

    public void leaveChannel(String channel) {
        if (channel != null && channel.equals(config.channel)) {
            rtcEngine.leaveChannel();
            config.channel = null;
        }
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public RtcConfig getConfig() {
        return config;
    }

    public RtcEventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }
}
