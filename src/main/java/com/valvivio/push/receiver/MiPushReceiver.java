/*
 * Xiaomi push receiver with two paths: pass-through content is parsed into a PushMessage for
 * MiPushHandler, and a successful register result is forwarded to the push manager's callback.
 */
package com.valvivio.push.receiver;

import android.content.Context;

import com.valvivio.push.PushManager2;
import com.valvivio.push.factory.PushFactory;
import com.valvivio.push.handler.MiPushHandler;
import com.valvivio.push.handler.PushMessageParser;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Xiaomi pushes: a pass-through message (push JSON) goes to MiPushHandler; the registration id is
 * reported as the Xiaomi push token.
 */
public class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        try {
            // The content must be a JSON object; otherwise the exception is printed and the
            // message is dropped.
            new MiPushHandler().onReceive(context, new PushMessageParser().fromJson(new JSONObject(message.getContent())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // All four checks must pass, so a failed or non-register result is never reported, and the
        // emptiness check runs before get(0) so an empty argument list cannot throw.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand()) && message.getResultCode() == 0
                && !message.getCommandArguments().isEmpty() && PushManager2.getInstance().getCallback() != null) {
            PushManager2.getInstance().getCallback().reportResult(true, PushFactory.PushName.XiaoMi,
                    message.getCommandArguments().get(0));
        }
    }
}
