/*
 * Broadcast receiver that acts only on JPush custom messages, building a PushMessage from the
 * extras and text and showing it.
 */
package com.valvivio.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvivio.push.handler.NotificationPushHandler;
import com.valvivio.push.handler.PushMessageParser;
import com.valvivio.push.model.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush custom messages: the extras are the push JSON, the message text its text; shown by
 * NotificationPushHandler.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other action returns at once, so nothing else JPush broadcasts is handled here.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        try {
            String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            // A missing extra becomes an empty JSON object, so a message that carries only text
            // still reaches the handler.
            PushMessage message = new PushMessageParser().fromJson(new JSONObject(extra == null ? "{}" : extra));
            message.setMessage(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            new NotificationPushHandler().onReceive(context, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
