/* Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), which is not served by Maven Central. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app's receiver of MiPush: broadcasts of MiPushClient.ACTION_RECEIVE_MESSAGE become
 * onReceivePassThroughMessage, ACTION_COMMAND_RESULT becomes onReceiveRegisterResult.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (MiPushClient.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            onReceivePassThroughMessage(context, new MiPushMessage(intent.getStringExtra(MiPushClient.EXTRA_CONTENT)));
        } else if (MiPushClient.ACTION_COMMAND_RESULT.equals(intent.getAction())) {
            // The result code is always 0 (success) here, whatever the broadcast carries; MiPush
            // passes on its server's result code.
            onReceiveRegisterResult(context, new MiPushCommandMessage(intent.getStringExtra(MiPushClient.EXTRA_COMMAND), 0,
                    intent.getStringExtra(MiPushClient.EXTRA_ARGUMENT)));
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
