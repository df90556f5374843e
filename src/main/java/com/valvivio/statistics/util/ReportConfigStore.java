/*
 * Keeps the report token in private preferences and reads it fresh from storage on every call,
 * with no cache. The default for a missing key is empty, and isConfigSaved is true only for a
 * non-empty token, so an unset token and an empty one count alike.
 */
package com.valvivio.statistics.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * The report token the init answer gave; logs are only built once it is kept.
 */
public class ReportConfigStore {
    private static final ReportConfigStore INSTANCE = new ReportConfigStore();
    private static final String PREFS = "report_config";
    private static final String KEY_TOKEN = "token";

    public static ReportConfigStore getInstance() {
        return INSTANCE;
    }

    public String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }

    public void saveToken(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
    }

    public boolean isConfigSaved(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }
}
