/*
 * Plays the PK lobby flow. The gtype 3 tile intent builds StartPKActivity, and clicking
 * tv_start_match sends the match request to the ApiServer. One test waits for the
 * GameWebViewActivity intent. The other reads open matches through LiveRoutes.openMatches before
 * and after clicking cancel, then lets time pass to prove that no game screen starts late.
 */
package com.yixia.live.pk;

import static com.yixia.live.pk.Steps.await;
import static com.yixia.live.pk.Steps.clickTile;
import static com.yixia.live.pk.Steps.home;
import static com.yixia.live.pk.Steps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.yixia.live.activity.GameWebViewActivity;
import com.yixia.live.activity.StartPKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import loopback.LiveRoutes;
import loopback.Store;
import tv.garvoza.live.R;

/**
 * PK match from the lobby: the gtype 3 tile opens the PK screen; start asks the stand-in for a match, the match
 * socket's type 100 brings match_info, and the found view opens the game with the match and the opponent.
 * Cancelling the search drops the match on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PkMatchTest {

    @Test
    public void matchFoundOpensTheGame() throws Exception {
        // Two members are signed in, so the current member's search has an opponent to be paired
        // with.
        Store.Member enemy = signIn("13800000002");
        signIn("13800000001");
        Intent pk = clickTile(home(), "3");
        assertEquals(StartPKActivity.class.getName(), pk.getComponent().getClassName());

        StartPKActivity start = Robolectric.buildActivity(StartPKActivity.class, pk).setup().get();
        start.findViewById(R.id.tv_start_match).performClick();
        Intent game = await(() -> shadowOf(start).getNextStartedActivity());
        assertNotNull(game);
        assertEquals(GameWebViewActivity.class.getName(), game.getComponent().getClassName());
        assertNotNull(game.getStringExtra("matchid"));
        // otherUserId holds the opponent's memberid as a string.
        assertEquals(String.valueOf(enemy.memberid), game.getStringExtra("otherUserId"));
        // The start screen finishes once the game screen is started.
        assertTrue(start.isFinishing());
    }

    @Test
    public void cancelDropsTheMatchOnTheServer() throws Exception {
        signIn("13800000002");
        Store.Member me = signIn("13800000001");
        Intent pk = clickTile(home(), "3");
        StartPKActivity start = Robolectric.buildActivity(StartPKActivity.class, pk).setup().get();
        start.findViewById(R.id.tv_start_match).performClick();
        // The cancel view's id comes from com.yixia.mars.R, not the app's own R.
        View cancel = start.findViewById(com.yixia.mars.R.id.tv_cancel);
        // Waits until the searching UI is visible, which happens only after the match request has
        // gone out.
        assertNotNull(await(() -> cancel.isShown()));
        // A positive count proves the request reached the ApiServer before cancel is clicked.
        assertTrue(LiveRoutes.openMatches(me.memberid) > 0);
        cancel.performClick();
        // The ternary answers true only at zero open matches. Otherwise it answers null, which
        // await treats as not ready.
        assertNotNull(await(() -> LiveRoutes.openMatches(me.memberid) == 0 ? true : null));
        // A real pause of 1.5 s, then 2 s of main looper time, gives any late match message a
        // chance to arrive. No game intent may follow, and the start button must be shown again.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(start.findViewById(R.id.tv_start_match).isShown());
    }
}
