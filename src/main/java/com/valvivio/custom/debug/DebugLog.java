/*
 * Keeps a switchable debug log: while enabled, each message goes to the Android log under the tag
 * "devlog" and into a shared in-memory buffer of recent lines. The first log call sets the flag
 * from the "dev_debug_log" preference, which overrides any earlier setDebugEnabled call.
 */
package com.valvivio.custom.debug;

import android.util.Log;

import com.yixia.base.prefs.PreferenceHelper;

import java.util.concurrent.CopyOnWriteArrayList;

public class DebugLog {
    private static CopyOnWriteArrayList<String> logBuffer = new CopyOnWriteArrayList<>();
    private static boolean debugEnabled = false;
    private static boolean initialized = false;

    public static void log(String log) {
        if (!initialized) {
            initialized = true;
            setDebugEnabled(PreferenceHelper.getInstance().getBoolean("dev_debug_log", false));
        }
        if (debugEnabled) {
            Log.e("devlog", log);
            // The oldest entry is dropped only when the size exceeds 200, so the buffer settles at
            // 201 entries: at 201, the remove leaves 200 and the add brings it back to 201.
            if (logBuffer.size() > 200) {
                logBuffer.remove(0);
            }
            logBuffer.add(log);
        }
    }

    public static void setDebugEnabled(boolean enabled) {
        DebugLog.debugEnabled = enabled;
    }

    public static CopyOnWriteArrayList<String> getLogBuffer() {
        return logBuffer;
    }
}
