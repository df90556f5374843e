/*
 * Stores and reads config strings and ints in the private preference file
 * "key_sharedpreferences_config", reached through the app context held by AppContextHolder.
 */
package com.yixia.live.utils;

import static android.content.Context.MODE_PRIVATE;

import tv.garvoza.base.util.AppContextHolder;

/**
 * 保存配置信息 key value
 */

public class ConfigPrefs {
    public static void saveString(String key, String value) {
        // commit writes synchronously on the calling thread before returning.
        AppContextHolder.getInstance().getContext().getSharedPreferences("key_sharedpreferences_config", MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    public static void saveInt(String key, int value) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("key_sharedpreferences_config", MODE_PRIVATE)
                .edit().putInt(key, value).commit();
    }

    public static String getString(String key) {
        // Gives null for a key that was never saved.
        return AppContextHolder.getInstance().getContext().getSharedPreferences("key_sharedpreferences_config", MODE_PRIVATE).getString(key, null);
    }
}
