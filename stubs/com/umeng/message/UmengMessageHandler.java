/* Stand-in for the Umeng push SDK (com.umeng.message), which is not served by Maven Central. */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Handles arriving messages: custom ones go to dealWithCustomMessage, others to getNotification. */
public class UmengMessageHandler {

    public void handleMessage(Context context, UMessage message) {
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(message.display_type)) {
            dealWithCustomMessage(context, message);
        } else {
            // The notification returned is never shown here, whereas Umeng's SDK posts it.
            getNotification(context, message);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage message) {
    }

    /** The notification to show; null shows none. */
    public Notification getNotification(Context context, UMessage message) {
        return null;
    }
}
