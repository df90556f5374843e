/*
 * Sends an analytics event through the Umeng MobclickAgent, attaching the given type as a single
 * "type" parameter.
 */
package com.yixia.support;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent {

    /**
     * event log(with type)
     *
     * @param eventId   the Analytics event id
     * @param eventType a valid type label
     */
    public static void logEvent(Context context, String eventId, String eventType) {
        // Nothing is sent when the context is null or either string is empty. Any exception from
        // the SDK is printed and swallowed, so callers never see a failure.
        if (context != null && !TextUtils.isEmpty(eventType) && !TextUtils.isEmpty(eventId)) {
            try {
                Map<String, String> eventParams = new HashMap<String, String>();
                eventParams.put("type", eventType);

                MobclickAgent.onEvent(context.getApplicationContext(), eventId, eventParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
