/*
 * Checks the friend request flow against the loopback ApiServer. A pending request from a new
 * member Eve is put straight into the store's applies map under the signed-in member's id. A push
 * activity of type 203 then makes the home screen open the requests screen. Accepting in the row
 * is checked twice: in the server's friends map and in the row's describe text. Both are polled
 * with idle because both change only after the answer arrives.
 */
package com.yixia.live.friend;

import static com.yixia.live.friend.FriendTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yixia.live.activity.AddFriendActivity;
import com.yixia.live.activity.GetPushInfoActivity;
import com.yixia.live.activity.IndexActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

import loopback.ApiServer;
import loopback.Store;
import tv.garvoza.live.R;
import tv.garvoza.base.recycler.BaseAdapter;

/**
 * Friend requests: a push of type 203 brings the home screen to the requests page (my_apply_list); accepting a
 * request in its row makes the two friends on the server and the row says so.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start();
    }

    @Test
    public void aRequestIsAcceptedFromTheRequestsPage() throws Exception {
        Store.Member me = FriendTestSupport.signIn()[0];
        // Eve is made on the server with an empty phone and no friendship, so only the request
        // links her to the member.
        Store.Member eve = ApiServer.store.newMember("");
        eve.nickname = "Eve";
        // Takes the same lock on the store that signIn takes when it changes the maps.
        synchronized (ApiServer.store) {
            ApiServer.store.applies.computeIfAbsent(me.memberid, k -> new HashSet<>()).add(eve.memberid);
        }
        IndexActivity index = FriendTestSupport.openMineTab();
        // GetPushInfoActivity is only set up; the requests screen is read from what the home
        // screen started next.
        Robolectric.buildActivity(GetPushInfoActivity.class, new Intent().putExtra("type", "203")).setup();
        AddFriendActivity requests = FriendTestSupport.next(index, AddFriendActivity.class);

        RecyclerView list = requests.findViewById(R.id.apply_list);
        idle(() -> ((BaseAdapter) list.getAdapter()).getList().size() > 0); // rows, not the loading footer
        // Laid out so the rows become child views that getChildAt can read.
        FriendTestSupport.layout(list);
        View row = list.getChildAt(0);
        assertEquals("Eve", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        row.findViewById(R.id.follow_btn).performClick();
        // getOrDefault keeps the poll from throwing on null before the member has any friends
        // entry.
        idle(() -> ApiServer.store.friends.getOrDefault(me.memberid, new HashSet<>()).contains(eve.memberid));
        assertTrue(ApiServer.store.friends.get(me.memberid).contains(eve.memberid));
        // The row's text updates separately from the server's state, so it is polled on its own
        // before the assertion.
        idle(() -> requests.getString(R.string.AddFriendA_already_follow).contentEquals(
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_describe)).getText()));
        assertEquals(requests.getString(R.string.AddFriendA_already_follow),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_describe)).getText().toString());
    }
}
