package com.valvivio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.valvivio.push.activity.NotificationActivity;
import com.valvivio.push.receiver.MiPushReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A Xiaomi pass-through push shows one notification (a repeated push id shows none), and tapping it
 * hands the push on as its jump address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class PushDeliveryTest {

    private static Intent push(String json) {
        Intent intent = new Intent(MiPushClient.ACTION_RECEIVE_MESSAGE);
        intent.putExtra(MiPushClient.EXTRA_CONTENT, json);
        return intent;
    }

    @Test
    public void pushShowsOneNotificationAndItsTapOpensTheJump() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String json = "{\"t\":\"2\",\"d\":\"1001\",\"_id\":\"p-1\",\"pid\":\"9\",\"message\":\"new follower\"}";
        new MiPushReceiver().onReceive(context, push(json));
        new MiPushReceiver().onReceive(context, push(json));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, tap).create().get();
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertNotNull(jump);
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals("2", jump.getData().getQueryParameter("type"));
        assertEquals("1001", jump.getData().getQueryParameter("dataStr"));
    }
}
