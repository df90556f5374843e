// Stand-in for the Zego live-room RTC SDK (native, not available here): the app only initialises it
// at start; this keeps whether that happened and with which app id.
package com.zego.zegoliveroom;

import android.content.Context;

public class ZegoLiveRoom {
    private long appId;
    private boolean initialised;

    public boolean initSDK(long appId, byte[] appSign, Context context) {
        this.appId = appId;
        this.initialised = context != null && appSign != null;
        return initialised;
    }
}
