/*
 * A process-wide singleton that creates the engine once and keeps the local mute choice in shared
 * preferences, apart from the engine.
 */
package com.yixia.voice;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The game's voice chat: one engine, the saved microphone state, and the other players' mute states. */
public class VoiceChatManager {
    private static final String PREFS = "voice_chat";
    private static final String KEY_MUTED = "muted";
    private static final VoiceChatManager INSTANCE = new VoiceChatManager();

    /** Member id → whether that player's microphone is off. */
    public final Map<Integer, Boolean> userMuteStates = new ConcurrentHashMap<>();

    private VoiceEngine engine;

    public static VoiceChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Later calls keep the first engine; using the application context keeps the engine from
     * holding an Activity.
     */
    public synchronized void init(Context context) {
        if (engine == null) {
            engine = new VoiceEngine(context.getApplicationContext());
        }
    }

    /**
     * Needs init first, since engine is null until then.
     */
    public void setCallback(VoiceCallback callback) {
        engine.setCallback(callback);
    }

    public VoiceEngine getEngine() {
        return engine;
    }

    /**
     * Only stores the flag, written asynchronously by apply; nothing here passes it to the engine.
     */
    public void setMuted(Context context, boolean muted) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_MUTED, muted).apply();
    }

    public boolean isMuted(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_MUTED, false);
    }
}
