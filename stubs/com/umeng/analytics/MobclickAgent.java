/* Stand-in for the Umeng analytics SDK (com.umeng.analytics), which is not served by Maven Central. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Custom events: each is written to the log (tag MobclickAgent) in place of being sent.
 */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("MobclickAgent", eventId + " label=" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.i("MobclickAgent", eventId + " " + attributes);
    }
}
