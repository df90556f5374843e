/*
 * Registers with Umeng push and reports the device token through PushManager2's callback. Custom
 * messages and notification messages both go to UmengPushHandler.onReceive, which builds the app's
 * own notification. Click handling only toasts the custom payload.
 */
package com.valvivio.push.handler;

import android.app.Notification;
import android.content.Context;
import android.widget.Toast;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.valvivio.push.PushManager2;
import com.valvivio.push.factory.PushFactory;
import com.valvivio.push.model.PushMessage;

import java.util.Map;

public class UmengPushChannel implements PushChannel {
    @Override
    public void init(Context context) {
        final PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                Toast.makeText(context, uMessage.custom, Toast.LENGTH_LONG).show();
            }
        });
        // On success the token is reported as a new Umeng token; exceptions from the callback are
        // swallowed.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                try {
                    PushManager2.getInstance().getCallback().reportResult(true, PushFactory.PushName.Umeng, deviceToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failure is ignored, so no result is reported.
            @Override
            public void onFailure(String code, String description) {
            }
        });
        PushAgent.getInstance(context).onAppStart();
        mPushAgent.setMessageHandler(new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Custom messages take their text from msg.custom and their picture URL from
                // msg.img; the extras supply every other field.
                Map<String, String> extra = msg.extra;
                PushMessage message = new PushMessageParser().fromMap(extra);
                message.setMessage(msg.custom);
                message.setIcon(msg.img);
                new UmengPushHandler().onReceive(context, message);
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                Map<String, String> extra = msg.extra;
                PushMessage message = new PushMessageParser().fromMap(extra);
                message.setMessage(msg.text);
                message.setIcon(msg.img);
                new UmengPushHandler().onReceive(context, message);
                return null;
            }
        });
    }
}
