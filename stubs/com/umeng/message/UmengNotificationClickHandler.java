/* Stand-in for the Umeng push SDK (com.umeng.message), which is not served by Maven Central. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Handles taps on Umeng notifications that carry a custom action. */
public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage message) {
        // Always goes to dealWithCustomAction; Umeng's SDK picks the action from the message's
        // after_open field.
        dealWithCustomAction(context, message);
    }

    public void dealWithCustomAction(Context context, UMessage message) {
    }
}
