/*
 * Drives member search end to end against the local API server. A signed-in member opens the
 * friend list and taps its search row, and the started SearchUserActivity is checked for a
 * "source" extra of 1. Typing a nickname and tapping search queries the server, whose store
 * already holds a member with that nickname. The test waits for result rows, lays the list out,
 * checks the first row's name, and checks that clicking the row starts MemberInfoActivity with
 * that member's id.
 */
package com.yixia.live.friend;

import static com.yixia.live.friend.FriendTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.activity.SearchUserActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import loopback.ApiServer;
import loopback.Store;
import tv.garvoza.live.R;
import tv.garvoza.base.recycler.BaseAdapter;

/**
 * Member search, as far as the code has it: the friend list's search row (which the list keeps hidden) opens the
 * search; a nickname finds the member on the server and the result opens the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchUserTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start();
    }

    @Test
    public void aNicknameFindsTheMemberAndOpensTheProfile() throws Exception {
        FriendTestSupport.signIn("Ann");
        // The member is made with an empty phone and only then given the nickname, so the typed
        // "Gus" can only match through the nickname field.
        Store.Member gus = ApiServer.store.newMember("");
        gus.nickname = "Gus";
        RecyclerView friends = FriendTestSupport.openFriendList();
        Activity friendList = (Activity) friends.getContext();
        friendList.findViewById(R.id.ll_search).performClick();
        SearchUserActivity search = FriendTestSupport.next(friendList, SearchUserActivity.class);
        assertEquals(1, search.getIntent().getIntExtra("source", 0));

        ((EditText) search.findViewById(R.id.edit_key)).setText("Gus");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView list = search.findViewById(R.id.search_list);
        idle(() -> ((BaseAdapter) list.getAdapter()).getList().size() > 0); // rows, not the loading footer
        // A RecyclerView has no child views until it is measured and laid out, so getChildAt(0)
        // below depends on this step.
        FriendTestSupport.layout(list);
        assertEquals("Gus", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        list.getChildAt(0).performClick();
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(MemberInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The extra defaults to 0 when absent, so a missing memberid fails this check.
        assertEquals(gus.memberid, profile.getLongExtra("memberid", 0));
    }
}
