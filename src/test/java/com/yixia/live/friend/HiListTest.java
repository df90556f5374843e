/*
 * Checks the say-hi list. A stranger, Dee, is made on the loopback ApiServer without any
 * friendship and sends a message to the signed-in member through ChatRoutes.ImLink. The test then
 * opens the messages tab's hi row and expects exactly one row, for Dee, which opens ChatActivity.
 * The message is pushed before the tabs are visited, and idle repeats the push until it returns
 * true.
 */
package com.yixia.live.friend;

import static com.yixia.live.friend.FriendTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.live.activity.HiPersionActivity;
import com.yixia.privatechat.activity.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import loopback.ApiServer;
import loopback.ChatRoutes;
import loopback.Store;
import tv.garvoza.live.R;

/**
 * The say-hi list, from the messages tab's hi row: members who are not friends and wrote to the member, from the
 * chat store as the IM link fills it; a row opens the chat with that member.
 */
@RunWith(RobolectricTestRunner.class)
public class HiListTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start();
    }

    @Test
    public void strangersWhoSaidHiAreListed() throws Exception {
        Store.Member me = FriendTestSupport.signIn()[0];
        Store.Member stranger = ApiServer.store.newMember("");
        stranger.nickname = "Dee";
        Activity index = FriendTestSupport.openMineTab();
        // The letter carries the stranger's and the member's ids as strings in from and to, and
        // the current time in milliseconds.
        String letter = "{\"from\":\"" + stranger.memberid + "\",\"to\":\"" + me.memberid + "\",\"ackId\":\"1\",\"type\":0,"
                + "\"message\":\"hi\",\"nickname\":\"Dee\",\"meetType\":0,\"time\":" + System.currentTimeMillis() + "}";
        idle(() -> ChatRoutes.ImLink.push(me.memberid, letter));

        ViewGroup tabs = index.findViewById(R.id.view_bottom_tab_bar);
        // The second child of the tab bar is clicked, and hi_rl exists only once that tab's view
        // has been made.
        tabs.getChildAt(1).performClick();
        idle(() -> index.findViewById(R.id.hi_rl) != null);
        index.findViewById(R.id.hi_rl).performClick();
        HiPersionActivity hi = FriendTestSupport.next(index, HiPersionActivity.class);
        RecyclerView list = hi.findViewById(R.id.list_chat);
        // The list fills only after the chat store has the letter, so its count is polled before
        // being checked.
        idle(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        FriendTestSupport.layout(list);
        View row = list.getChildAt(0);
        assertEquals("Dee", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // The click goes to swipe_item inside the row, not to the row view itself.
        row.findViewById(R.id.swipe_item).performClick();
        Intent chat = shadowOf(hi).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // ChatActivity receives the stranger's id as the long extra user_id.
        assertEquals(stranger.memberid, chat.getLongExtra("user_id", 0));
    }
}
