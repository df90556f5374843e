package com.yixia.live.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.live.activity.MemberInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import loopback.ApiServer;
import loopback.Store;
import tv.garvoza.live.R;

/**
 * From the mine tab a member opens the friend list the server keeps, sorted by the names' spelling under the A-Z index
 * (a touch on a letter scrolls to it), and a row opens that friend's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start();
    }

    @Test
    public void mineTabOpensTheFriendListAndARowOpensTheProfile() throws Exception {
        // A Chinese name sorts by its pinyin: \u5b89 spells AN, between A,N,N and B,O,B.
        Store.Member[] members = FriendTestSupport.signIn("Bob", "Ann", "\u5b89");
        RecyclerView list = FriendTestSupport.openFriendList();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Ann", FriendTestSupport.nameAt(list, 0));
        assertEquals("\u5b89", FriendTestSupport.nameAt(list, 1));
        assertEquals("Bob", FriendTestSupport.nameAt(list, 2));
        MemberInfoActivity profile = FriendTestSupport.openProfile("Bob");
        assertEquals(members[1].memberid, profile.getIntent().getLongExtra("memberid", 0));
        assertEquals("Bob", ((android.widget.TextView) profile.findViewById(R.id.nickname_tv)).getText().toString());
    }

    /** Names that start with a digit or a sign form the "#" group after the letters, whatever their spelling. */
    @Test
    public void namesStartingWithADigitAreListedLast() throws Exception {
        FriendTestSupport.signIn("Bob", "7up", "Ann");
        RecyclerView list = FriendTestSupport.openFriendList();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Ann", FriendTestSupport.nameAt(list, 0));
        assertEquals("Bob", FriendTestSupport.nameAt(list, 1));
        assertEquals("7up", FriendTestSupport.nameAt(list, 2));
    }

    @Test
    public void theIndexBarJumpsToTheLetterTouched() throws Exception {
        String[] names = new String[26];
        for (int i = 0; i < 26; i++) {
            names[i] = (char) ('Z' - i) + "friend";
        }
        FriendTestSupport.signIn(names);
        RecyclerView list = FriendTestSupport.openFriendList();
        android.app.Activity friends = (android.app.Activity) list.getContext();
        FriendTestSupport.layout(friends.getWindow().getDecorView());
        View bar = friends.findViewById(R.id.indexbar_right);
        assertEquals(26, list.getAdapter().getItemCount());
        assertEquals("Afriend", FriendTestSupport.nameAt(list, 0));

        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() - 1, 0));
        FriendTestSupport.layout(friends.getWindow().getDecorView());
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(25, manager.findLastVisibleItemPosition());
        assertTrue(manager.findFirstVisibleItemPosition() > 0);
    }
}
