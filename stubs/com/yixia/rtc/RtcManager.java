// Stand-in for the RTC voice wrapper over the Agora SDK (com.yixia.rtc), missing from the tree.
package com.yixia.rtc;

import android.content.Context;

/** One worker for the app, and the saved mute state of the voice chat. */
public class RtcManager {
    private static final String PREFS = "rtc_voice";
    private static final String KEY_MUTED = "audio_muted";
    private static final RtcManager INSTANCE = new RtcManager();

    private RtcWorker worker;

    public static RtcManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (worker == null) {
            worker = new RtcWorker(context.getApplicationContext());
        }
    }

    public RtcWorker getWorker() {
        return worker;
    }

    public void addEventHandler(RtcEventListener listener) {
        worker.getEventDispatcher().addEventHandler(listener);
    }

    public void saveAudioMuted(Context context, boolean muted) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_MUTED, muted).apply();
    }

    public boolean isAudioMuted(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_MUTED, false);
    }
}
