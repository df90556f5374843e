/*
 * Writes the switch as a boolean in a private preferences file. apply stores it in the background,
 * so setEnabled returns before the write reaches disk.
 */
package com.yixia.common;

import android.content.Context;

/**
 * An app-wide on/off switch kept across restarts; the lobby turns it off when it launches a game
 * from an invitation.
 */
public class StateManager {
    private static final StateManager INSTANCE = new StateManager();
    private static final String PREFS = "state_manager";
    private static final String KEY_ENABLED = "enabled";

    public static StateManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
