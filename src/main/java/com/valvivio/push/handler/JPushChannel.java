/*
 * Initializes JPush and binds the callback's token as alias, reporting a JiGuang registration when
 * the alias call answers. It then installs notification builder 1.
 */
package com.valvivio.push.handler;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.valvivio.push.PushManager2;
import com.valvivio.push.R;
import com.valvivio.push.factory.PushFactory;

import java.util.Set;

public class JPushChannel implements PushChannel {
    @Override
    public void init(final Context context) {
        // One catch covers every step, so an early failure, such as a null callback, also skips
        // the builder registration.
        try {
            JPushInterface.setDebugMode(false);    // 关闭调试日志
            JPushInterface.init(context);         // 初始化 JPush
            // The response code is not checked, so any alias result, success or failure, is
            // reported as success with the callback's token.
            JPushInterface.setAlias(context, PushManager2.getInstance().getCallback().getToken(), new TagAliasCallback() {
                @Override
                public void gotResult(int responseCode, String alias, Set<String> tags) {
                    try {
                        PushManager2.getInstance().getCallback().reportResult(true, PushFactory.PushName.JiGuang, PushManager2.getInstance().getCallback().getToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
            if (Build.VERSION.SDK_INT >= 21) {
                builder.statusBarDrawable = R.mipmap.ic_push_launcher;
            } else {
                builder.statusBarDrawable = R.mipmap.ic_launcher;
            }
            // Lights and auto-cancel flags plus vibrate, sound and lights defaults; the icon
            // follows the API-level rule used in BasePushHandler.
            builder.notificationFlags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
            JPushInterface.setPushNotificationBuilder(1, builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
