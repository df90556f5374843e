/* Stand-in for the Umeng push SDK (com.umeng.message), which is not served by Maven Central. */
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The app's Umeng push agent: registers the device (a token kept per install) and holds the message
 * and click handlers that arriving messages go to. Once registered, a message arrives as a broadcast
 * of ACTION_MESSAGE with the message's JSON in EXTRA_MESSAGE.
 */
public class PushAgent {
    public static final String ACTION_MESSAGE = "com.umeng.message.stand_in.MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private BroadcastReceiver receiver;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("deviceToken", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceToken", token).apply();
        }
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        messageHandler.handleMessage(context, new UMessage(new JSONObject(intent.getStringExtra(EXTRA_MESSAGE))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ACTION_MESSAGE));
        }
        // The callback runs before register returns, with a random token kept in preferences;
        // Umeng's SDK gets the token from its servers and answers later.
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    /**
     * Does nothing here; Umeng's SDK records the app's start for its statistics.
     */
    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * The handler is only kept: no code here calls it on a tap, as Umeng's SDK does.
     */
    public void setNotificationClickHandler(UmengNotificationClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }
}
