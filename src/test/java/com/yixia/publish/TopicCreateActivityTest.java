package com.yixia.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.yixia.muserecordlib.R;
import com.yixia.publish.activity.TopicCreateActivity;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.LoginManager;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.TopicContentModle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A signed-in member creates a topic: the "#name#" and description are posted, and the created
 * topic with the server's id is posted on the event bus. A signed-out member is sent to sign in
 * first and nothing is posted to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicCreateActivityTest {

    private HttpServer server;
    private final List<String> forms = new ArrayList<>();
    private TopicContentModle created;

    @Subscribe
    public void onCreated(TopicContentModle topic) {
        created = topic;
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/event/api/add_topic", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int n; (n = in.read()) >= 0; ) {
                body.write(n);
            }
            synchronized (forms) {
                forms.add(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            }
            String json = "{\"result\":1,\"msg\":\"created\",\"data\":{\"topicid\":\"77\"}}";
            byte[] out = Base64.encode(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        AppConfig.apiBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
        LoginManager.currentUser = null;
    }

    private TopicCreateActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicCreateActivity.class)
                .putExtra("topic_name", "cats");
        ActivityController<TopicCreateActivity> controller = Robolectric.buildActivity(TopicCreateActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void signedInMemberCreatesATopic() throws Exception {
        MemberModel member = new MemberModel();
        member.memberid = 5;
        member.nickname = "tom";
        LoginManager.currentUser = member;
        TopicCreateActivity activity = open();

        ((EditText) activity.findViewById(R.id.create_topic_desc)).setText("all about cats");
        activity.findViewById(R.id.create_topic_btn).performClick();
        for (int i = 0; i < 100 && created == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertNotNull(created);
        assertEquals("#cats#", created.getTopic());
        assertEquals("77", created.getTopicid());
        assertTrue(forms.get(0).contains("topic=#cats#"));
        assertTrue(forms.get(0).contains("desc=all about cats"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedOutMemberIsSentToSignInFirst() throws Exception {
        TopicCreateActivity activity = open();

        activity.findViewById(R.id.create_topic_btn).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.yixia.auth.CheckAuthActivity", next.intent.getComponent().getClassName());
        assertEquals(7001, next.requestCode);
        assertTrue(forms.isEmpty());
        assertNull(created);
    }
}
