/*
 * Lazily creates one process-wide wrapper over a private SharedPreferences file, using the
 * application instance as its context. Writes go through apply, so they return at once and are
 * saved in the background, while later reads in this process already see them. Objects pass
 * through one shared Gson instance.
 */
package com.yixia.libs.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.yixia.libs.android.SXBaseApplication;

/**
 * The library's settings. Strings are kept as they are; objects as their JSON, read back into the
 * class asked for (null when absent or unreadable). put/get are the same as putObject/getObject.
 */
public class PreferenceManager2 {
    private static PreferenceManager2 instance;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private PreferenceManager2(Context context) {
        preferences = context.getSharedPreferences("preference_manager2", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads can't each create an instance. The first call needs the
     * application instance to exist.
     */
    public static synchronized PreferenceManager2 getInstance() {
        if (instance == null) {
            instance = new PreferenceManager2(SXBaseApplication.getInstance());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putObject(String key, Object value) {
        // A null value is written as a null string, which the editor treats as removing the key.
        preferences.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    public <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // Gson fills the fields of type from the JSON. Any exception while parsing, such as
            // JSON of another shape, gives null instead of failing.
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public void put(String key, Object value) {
        putObject(key, value);
    }

    public <T> T get(String key, Class<T> type) {
        return getObject(key, type);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
