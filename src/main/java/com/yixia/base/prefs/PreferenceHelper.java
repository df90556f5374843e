/*
 * Thin wrapper over one SharedPreferences file, named preference_helper, held by an eager
 * singleton. Every getter falls back to the given default when the key is missing, and every write
 * uses apply, which updates memory at once and writes to disk in the background. Any call before
 * init fails, since preferences is still null.
 */
package com.yixia.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings. init runs once in Application.onCreate (main process); getInstance
 * serves every later read and write.
 */
public class PreferenceHelper {
    private static final PreferenceHelper instance = new PreferenceHelper();
    private SharedPreferences preferences;

    public static void init(Context context) {
        // Taking the application context means the helper never holds on to an activity.
        instance.preferences = context.getApplicationContext().getSharedPreferences("preference_helper", Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance() {
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Reading a key stored under another type throws ClassCastException, e.g. getInt on a key
     * written with putLong.
     */
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
