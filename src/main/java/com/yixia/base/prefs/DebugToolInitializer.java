/*
 * Eager singleton over SharedPreferences; init must run before getString or putString, which fail
 * until then. It opens the same file name as PreferenceHelper, so both classes read and write one
 * store and their keys share one namespace.
 */
package com.yixia.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A separate key-value store kept by the debug tools; the app also keeps the session key
 * ("yxs.k") and the push tokens in it. init runs once in Application.onCreate (main process).
 */
public class DebugToolInitializer {
    private static final DebugToolInitializer instance = new DebugToolInitializer();
    private SharedPreferences preferences;

    public static void init(Context context) {
        instance.preferences = context.getApplicationContext().getSharedPreferences("preference_helper", Context.MODE_PRIVATE);
    }

    public static DebugToolInitializer getInstance() {
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; a read right after still sees the value in
        // memory.
        preferences.edit().putString(key, value).apply();
    }
}
