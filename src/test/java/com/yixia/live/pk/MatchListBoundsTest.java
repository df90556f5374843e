/*
 * Builds a LastMatchFriendAdapter on the application context with one bean added. It checks that
 * position 0 answers that bean and position 1 answers null.
 */
package com.yixia.live.pk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.yixia.live.adapter.LastMatchFriendAdapter;
import com.yixia.live.bean.LastMatchFriendBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The find-match history answers null for the position just past its rows (the load-more footer)
 * instead of failing.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchListBoundsTest {

    @Test
    public void positionPastTheRowsIsNoMatch() {
        LastMatchFriendAdapter adapter = new LastMatchFriendAdapter(RuntimeEnvironment.getApplication());
        adapter.addAll(Collections.singletonList(new LastMatchFriendBean()));
        assertNotNull(adapter.getMatchFriend(0));
        // FindMatchTest relies on this: its await polls getMatchFriend(1) until the second row
        // exists.
        assertNull(adapter.getMatchFriend(1));
    }
}
