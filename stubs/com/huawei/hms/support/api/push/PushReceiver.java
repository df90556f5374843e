/* Stand-in for Huawei Mobile Services 2.x (com.huawei.hms), which is not served by Maven Central. */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's receiver of Huawei push: ACTION_TOKEN becomes onToken, ACTION_PUSH_MESSAGE (bytes under
 * EXTRA_MESSAGE) becomes onPushMsg.
 */
public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "msg_data";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN));
        } else if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            onPushMsg(context, intent.getByteArrayExtra(EXTRA_MESSAGE), extras == null ? new Bundle() : extras);
        }
    }

    public void onToken(Context context, String token) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }
}
