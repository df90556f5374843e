/* Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), which is not served by Maven Central. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Registration: the device gets a registration id (kept per install), which is handed to the app's
 * PushMessageReceiver as the register command's result. Messages reach that receiver as broadcasts of
 * ACTION_RECEIVE_MESSAGE with the message text under EXTRA_CONTENT.
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_ARGUMENT = "argument";

    /**
     * appKey is ignored and no server is contacted; the register result is broadcast on every
     * call, with the id kept from the first.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString("regId", regId).putString("appId", appId).apply();
        }
        Intent intent = new Intent(ACTION_COMMAND_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_COMMAND, COMMAND_REGISTER);
        intent.putExtra(EXTRA_ARGUMENT, regId);
        context.sendBroadcast(intent);
    }
}
