package com.yixia.live.pk;

import static com.yixia.live.pk.Steps.await;
import static com.yixia.live.pk.Steps.find;
import static com.yixia.live.pk.Steps.pkGame;
import static com.yixia.live.pk.Steps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yixia.core.view.web.WebView;
import com.yixia.live.activity.GamePKEndActivity;
import com.yixia.live.activity.GameWebViewActivity;
import com.yixia.voice.VoiceChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import loopback.Store;

/**
 * The PK game page: loads the lobby game's page from the stand-in with the match and the member's open key, joins
 * the two players' voice channel, and the page's gameOver call opens the PK result for the match; the channel is
 * left when the game screen goes.
 */
@RunWith(RobolectricTestRunner.class)
public class PkGameTest {

    @Test
    public void gameOverOpensTheResult() throws Exception {
        Store.Member enemy = signIn("13800000022");
        Store.Member me = signIn("13800000021");
        Intent intent = pkGame();
        String matchId = intent.getStringExtra("matchid");
        ActivityController<GameWebViewActivity> controller = Robolectric.buildActivity(GameWebViewActivity.class, intent).setup();
        GameWebViewActivity game = controller.get();
        WebView page = find(game.getWindow().getDecorView(), WebView.class);
        String url = await(() -> shadowOf(page).getLastLoadedUrl());
        assertNotNull(url);
        assertTrue(url, url.startsWith("http://127.0.0.1:18089/games/game1/index.html?matchID=" + matchId + "&"));
        assertTrue(url, url.contains("&openkey=") && !url.contains("&openkey=&"));
        assertEquals("yxchat_" + me.memberid + "_" + enemy.memberid,
                VoiceChatManager.getInstance().getEngine().getSession().channelId);

        // What a game page does: keeps the two players' voice, and tells the app when its game ends.
        page.callHandler("connectVoice", "{\"userid1\":" + me.memberid + ",\"userid2\":" + enemy.memberid + "}");
        page.callHandler("gameOver", "{\"request_id\":\"" + matchId + "\"}");
        Intent result = await(() -> shadowOf(game).getNextStartedActivity());
        assertEquals(GamePKEndActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(matchId, result.getStringExtra("matchid"));
        assertEquals(matchId, result.getStringExtra("request_id"));
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();
        assertNull(VoiceChatManager.getInstance().getEngine().getSession().channelId);
    }
}
