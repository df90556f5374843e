/*
 * Drives push handling end to end under Robolectric. signIn registers a member on the loopback
 * ApiServer and logs that member in locally. deliver sends the broadcast each push library's
 * receiver listens for, carrying JSON built by push. tap takes the one notification not handled
 * yet and follows the activities its content intent starts. The tapped list is shared between
 * calls, so each test must alternate deliver and tap, checking the screen reached and its user_id
 * extra.
 */
package com.valvivio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.gson.Gson;
import com.huawei.hms.support.api.push.PushReceiver;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yixia.live.activity.FindMatchActivity;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.privatechat.activity.ChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import loopback.ApiServer;
import loopback.Store;
import tv.garvoza.base.bean.MemberBean;

/**
 * A push handed to each vendor stand-in shows one notification (a repeated push id none); its tap goes through the
 * app's router to the screen its type names; an unknown type opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDeliveryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * The phone is 1370000 followed by System.nanoTime() % 10000, e.g. 13700004821, so repeated
     * members in one store rarely share a number; the form login must then answer HTTP 200.
     */
    static Store.Member signIn() throws Exception {
        ApiServer.start();
        Store.Member me = ApiServer.store.newMember("1370000" + (System.nanoTime() % 10000));
        me.password = "secret";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.PORT
                + "/user/logic/password_login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("mobile=" + me.phone + "&password=secret").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        // Round-trips the store member through Gson JSON into a MemberBean, so fields with
        // matching names carry over, then makes it the local session.
        MemberBean.login(new Gson().fromJson(new Gson().toJson(me), MemberBean.class));
        return me;
    }

    /** A push as the vendors carry it: type t, data d, push id _id. */
    static String push(String type, String data, String id) {
        // Plain concatenation: type, data and id go in unescaped, so they must hold no quotes or
        // backslashes; pid, n and message are fixed.
        return "{\"t\":\"" + type + "\",\"d\":\"" + data + "\",\"_id\":\"" + id + "\",\"pid\":\"9\",\"n\":\"nick\","
                + "\"message\":\"a push\"}";
    }

    private final List<Notification> tapped = new java.util.ArrayList<>();

    /**
     * Each branch packs the JSON the way that library's receiver reads it: a string extra, UTF-8
     * bytes for PushReceiver, an extra beside a separate message text for JPushInterface, or
     * nested under extra in a notification message for PushAgent. Any vendor string not matched
     * falls into the last branch.
     */
    void deliver(String vendor, String json) throws Exception {
        if (vendor.equals("mi")) {
            app.sendBroadcast(new Intent(MiPushClient.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                    .putExtra(MiPushClient.EXTRA_CONTENT, json));
        } else if (vendor.equals("huawei")) {
            app.sendBroadcast(new Intent(PushReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                    .putExtra(PushReceiver.EXTRA_MESSAGE, json.getBytes(StandardCharsets.UTF_8)));
        } else if (vendor.equals("jpush")) {
            app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                    .putExtra(JPushInterface.EXTRA_EXTRA, json).putExtra(JPushInterface.EXTRA_MESSAGE, "a push"));
        } else {
            JSONObject message = new JSONObject().put("display_type", "notification")
                    .put("body", new JSONObject().put("text", "a push")).put("extra", new JSONObject(json));
            app.sendBroadcast(new Intent(PushAgent.ACTION_MESSAGE).setPackage(app.getPackageName())
                    .putExtra(PushAgent.EXTRA_MESSAGE, message.toString()));
        }
        // Runs the receivers and whatever they post, so the notification is already in the manager
        // when the caller looks.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the notification not tapped yet and follows the screens it opens; answers the last one opened, or null. */
    private Intent tap() throws Exception {
        // Works on a copy so the shadow's list stays untouched; after removing those already
        // tapped, exactly one new notification must remain.
        List<Notification> shown = new java.util.ArrayList<>(shadowOf(manager).getAllNotifications());
        shown.removeAll(tapped);
        assertEquals(1, shown.size());
        tapped.add(shown.get(0));
        // The saved intent is what the PendingIntent would launch; the loop follows at most 6 hops
        // so a chain of forwarding screens cannot run forever.
        Intent intent = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Intent last = null;
        for (int i = 0; i < 6 && intent != null; i++) {
            // An implicit intent, such as one carrying only a URI, is resolved to the first
            // matching manifest activity; no match fails the test with the intent in the message.
            if (intent.getComponent() == null) {
                List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
                assertTrue("nothing opens " + intent, !found.isEmpty());
                intent.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
            }
            last = intent;
            String name = intent.getComponent().getClassName();
            // These three are the screens the tests expect to reach, so they are returned without
            // being created.
            if (name.equals(MemberInfoActivity.class.getName()) || name.equals(ChatActivity.class.getName())
                    || name.equals(FindMatchActivity.class.getName())) {
                return intent;
            }
            // Any other activity is treated as a router: creating it runs onCreate, which is
            // expected to start the next screen.
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).create().get();
            intent = null;
            // Up to 100 rounds of 50 ms; each idles the main looper and the sleep gives work on
            // other threads time to post back. If nothing starts, the tap opened nothing and null
            // is returned.
            for (int n = 0; n < 100 && intent == null; n++) {
                ShadowLooper.idleMainLooper();
                intent = shadowOf(screen).getNextStartedActivity();
                if (intent == null) {
                    Thread.sleep(50);
                }
            }
            if (intent == null) {
                return null;
            }
        }
        // Reached only when all 6 hops were used; the last intent followed is returned.
        return last;
    }

    @Test
    public void eachVendorsPushShowsOnceAndItsTapOpensTheNamedScreen() throws Exception {
        signIn();
        Store.Member friend = ApiServer.store.newMember(null);
        // The second delivery repeats push id p-mi, so the count just below must stay at one.
        deliver("mi", push("3", String.valueOf(friend.memberid), "p-mi"));
        deliver("mi", push("3", String.valueOf(friend.memberid), "p-mi"));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Intent profile = tap();
        assertEquals(MemberInfoActivity.class.getName(), profile.getComponent().getClassName());

        deliver("jpush", push("201", "", "p-jp"));
        assertEquals(FindMatchActivity.class.getName(), tap().getComponent().getClassName());

        deliver("huawei", push("200", String.valueOf(friend.memberid), "p-hw"));
        Intent chat = tap();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen must get the friend's member id as the long extra user_id; a missing
        // extra reads as 0 and fails.
        assertEquals(friend.memberid, chat.getLongExtra("user_id", 0));

        deliver("umeng", push("10", String.valueOf(friend.memberid), "p-um"));
        chat = tap();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend.memberid, chat.getLongExtra("user_id", 0));
        // Four distinct push ids give four notifications; the repeated mi push added none.
        assertEquals(4, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aPushOfAnUnknownTypeOpensNothing() throws Exception {
        signIn();
        // Type 999 must still show a notification, since tap requires exactly one, but no screen
        // may start from it.
        deliver("mi", push("999", "x", "p-unknown"));
        assertNull(tap());
    }
}
