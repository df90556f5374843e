/*
 * Writes one string into the private sensetime_sp preferences file; apply updates memory at once
 * and writes to disk in the background, so callers don't block on disk I/O.
 */
package com.valvivio.sensetime.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

class PrefsWriter {
    private static final String FILE_NAME = "sensetime_sp";

    static void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
