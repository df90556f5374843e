/*
 * Drives the feedback screen, reached from the mine tab's speak row, against the loopback
 * ApiServer with a fresh member signed in through FriendTestSupport. A whitespace-only attempt
 * must show the refusal toast. The real attempt waits until the screen finishes and then reads
 * what the server's store kept for this member.
 */
package com.yixia.live.friend;

import static com.yixia.live.friend.FriendTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.yixia.live.activity.FeedbackActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import loopback.ApiServer;
import loopback.Store;
import tv.garvoza.live.R;

/**
 * Feedback from the mine tab: empty content shows the form's own message and sends nothing; content and
 * contact go to the server, which keeps them, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start();
    }

    @Test
    public void feedbackIsSentAndEmptyContentIsRefused() throws Exception {
        // Index 0 of signIn's array is the signed-in member itself; there are no friends here.
        Store.Member me = FriendTestSupport.signIn()[0];
        Activity index = FriendTestSupport.openMineTab();
        index.findViewById(R.id.speak_layout).performClick();
        FeedbackActivity feedback = FriendTestSupport.next(index, FeedbackActivity.class);

        ((EditText) feedback.findViewById(R.id.edit_view)).setText("   ");
        feedback.findViewById(R.id.ok_btn).performClick();
        assertEquals(feedback.getString(R.string.YXLOCALIZABLESTRING_3033), FriendTestSupport.latestToast());

        ((EditText) feedback.findViewById(R.id.edit_view)).setText("The list is slow");
        ((EditText) feedback.findViewById(R.id.contact_et)).setText("ann@example.org");
        feedback.findViewById(R.id.ok_btn).performClick();
        // The screen does not finish at once: closing waits for the server's answer, which idle
        // polls for.
        assertFalse(feedback.isFinishing());
        idle(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        assertEquals(feedback.getString(R.string.YXLOCALIZABLESTRING_2858), FriendTestSupport.latestToast());
        // The store keeps each feedback as a form map, so memberid is compared as a string.
        Map<String, String> kept = ApiServer.store.feedback.get(0);
        assertEquals(String.valueOf(me.memberid), kept.get("memberid"));
        assertEquals("The list is slow", kept.get("content"));
        assertEquals("ann@example.org", kept.get("contact"));
    }
}
