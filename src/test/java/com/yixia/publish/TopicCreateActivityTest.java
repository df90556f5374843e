/*
 * Checks topic creation on TopicCreateActivity against the loopback server's topic route, with the
 * test instance itself registered on the default EventBus to catch the TopicContentModle the
 * screen posts. setUp starts the server and empties the topic map; tearDown unregisters and clears
 * LoginManager.currentUser, so a signed-in test does not carry into the next.
 */
package com.yixia.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.yixia.muserecordlib.R;
import com.yixia.publish.activity.TopicCreateActivity;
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

import loopback.ApiServer;
import loopback.VideoRoutes;


/**
 * A signed-in member creates a topic: the "#name#" and description are posted, the server's message
 * is shown, and the created topic with the server's id is posted on the event bus. A signed-out
 * member is sent to sign in first and nothing is posted to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicCreateActivityTest {

    /**
     * Stays null until the event bus delivers a topic; both tests assert on it.
     */
    private TopicContentModle created;

    /**
     * Registered with the default thread mode, so it runs on the thread that posts.
     */
    @Subscribe
    public void onCreated(TopicContentModle topic) {
        created = topic;
    }

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        VideoRoutes.install();
        // Cleared so the isEmpty check sees only this test's posts.
        VideoRoutes.topics.clear();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        LoginManager.currentUser = null;
    }

    private TopicCreateActivity open() {
        // The screen takes "cats" and posts it wrapped as "#cats#".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicCreateActivity.class)
                .putExtra("topic_name", "cats");
        ActivityController<TopicCreateActivity> controller = Robolectric.buildActivity(TopicCreateActivity.class, intent);
        // Set before setup because the AppCompat views need a Theme.AppCompat theme when onCreate
        // runs.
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
        // Idles the main looper for up to 100 rounds, about 5 s, until the event arrives.
        for (int i = 0; i < 100 && created == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertNotNull(created);
        assertEquals("#cats#", created.getTopic());
        // The server's id arrives as a string and must parse to a positive number.
        assertTrue(Long.parseLong(created.getTopicid()) > 0);
        assertEquals("all about cats", VideoRoutes.topics.get("#cats#"));
        assertTrue(activity.isFinishing());
        // The toast shows the server's message, "created".
        assertEquals("created", tv.yixia.login.SmsLoginTest.toastText());
    }

    @Test
    public void signedOutMemberIsSentToSignInFirst() throws Exception {
        TopicCreateActivity activity = open();

        activity.findViewById(R.id.create_topic_btn).performClick();
        // Gives any background work time to run before the looper is idled; none should reach the
        // server.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.yixia.auth.CheckAuthActivity", next.intent.getComponent().getClassName());
        // Sign-in is started for a result with request code 7001, and nothing is created.
        assertEquals(7001, next.requestCode);
        assertTrue(VideoRoutes.topics.isEmpty());
        assertNull(created);
    }
}
