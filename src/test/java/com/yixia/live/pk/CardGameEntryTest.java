/*
 * Runs the card game lobby entry from end to end under Robolectric. Three members are signed in,
 * and the last one is the member the app acts as. The intent from the gtype 1 tile is used to
 * build the room list activity. After the list loads, its second row is clicked, and that click's
 * intent is used to build the card game activity. Each screen is built by hand from the intent the
 * previous one started, because Robolectric only records started activities and does not launch
 * them.
 */
package com.yixia.live.pk;

import static com.yixia.live.pk.Steps.await;
import static com.yixia.live.pk.Steps.clickTile;
import static com.yixia.live.pk.Steps.home;
import static com.yixia.live.pk.Steps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yixia.live.activity.CardGameListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import loopback.Store;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.cardgame.activity.CardGameActivity;
import tv.garvoza.live.R;

/**
 * The card game tile (gtype 1): with more than one room on the stand-in it opens the room list, which names each
 * room's host; a room opens the card game on that room, whose game loads.
 */
@RunWith(RobolectricTestRunner.class)
public class CardGameEntryTest {

    @Test
    public void tileListsTheRoomsAndOpensOne() throws Exception {
        // The two hosts are signed in before the viewer, so their rooms exist on the ApiServer.
        // The final signIn decides who the app acts as.
        Store.Member host1 = signIn("13800000051");
        Store.Member host2 = signIn("13800000052");
        signIn("13800000050");
        Intent list = clickTile(home(), "1");
        assertEquals(CardGameListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1003", list.getStringExtra("gameid"));

        CardGameListActivity rooms = Robolectric.buildActivity(CardGameListActivity.class, list).setup().get();
        ListView view = Steps.find(rooms.getWindow().getDecorView(), ListView.class);
        // The check returns a Boolean, and await treats FALSE like null. A list that never reaches
        // two rows makes await return null and fails the assertNotNull instead of hanging.
        assertNotNull(await(() -> view.getAdapter().getCount() == 2));
        // Rows follow the hosts' sign-in order: host1 is at position 0 and host2 at position 1.
        assertEquals(host1.nickname, view.getAdapter().getItem(0));
        assertEquals(host2.nickname, view.getAdapter().getItem(1));
        // Position 1 is host2's row, so the room opened must carry the scid "card" plus host2's
        // memberid.
        view.performItemClick(null, 1, 1);
        Intent room = shadowOf(rooms).getNextStartedActivity();
        assertEquals(CardGameActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("card" + host2.memberid, ((LiveBean) room.getParcelableExtra("bean")).getScid());
        // the game's address comes from the server's own config
        CardGameActivity game = Robolectric.buildActivity(CardGameActivity.class, room).setup().get();
        ViewGroup frame = game.findViewById(R.id.framelayout);
        // The game counts as loaded once exactly one child is attached to framelayout and the
        // progress view is GONE.
        assertNotNull(await(() -> frame.getChildCount() == 1));
        assertEquals(View.GONE, game.findViewById(R.id.ll_progress).getVisibility());
    }
}
