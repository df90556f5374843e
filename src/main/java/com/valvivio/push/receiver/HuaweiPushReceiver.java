/*
 * Receiver on the Huawei push SDK that forwards new tokens to the push manager's callback and
 * turns pass-through bytes into a PushMessage for HuaweiPushHandler.
 */
package com.valvivio.push.receiver;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.valvivio.push.PushManager2;
import com.valvivio.push.factory.PushFactory;
import com.valvivio.push.handler.HuaweiPushHandler;
import com.valvivio.push.handler.PushMessageParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Huawei pushes: the token is reported as the Huawei push token; a pass-through message (push JSON,
 * UTF-8) goes to HuaweiPushHandler.
 */
public class HuaweiPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token) {
        // Without a callback set, the token is dropped, since this class does not keep it.
        if (PushManager2.getInstance().getCallback() != null) {
            PushManager2.getInstance().getCallback().reportResult(true, PushFactory.PushName.HuaWei, token);
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            new HuaweiPushHandler().onReceive(context,
                    new PushMessageParser().fromJson(new JSONObject(new String(msg, Charset.forName("UTF-8")))));
            // Returns true once the handler has run, and false when the decoded text is not a JSON
            // object.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
