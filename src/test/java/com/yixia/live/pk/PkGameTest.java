/*
 * Plays a found PK in GameWebViewActivity. It checks the URL loaded from the ApiServer and the
 * voice channel joined for the two members. It then checks the gameOver bridge call that starts
 * GamePKEndActivity, and that the channel is cleared when the activity is destroyed through its
 * controller. A separate test runs SplashActivity first, so the server config holds
 * sportShopAddress, and then expects the goShopping bridge call to open the shop page.
 */
package com.yixia.live.pk;

import static com.yixia.live.pk.Steps.await;
import static com.yixia.live.pk.Steps.clickTile;
import static com.yixia.live.pk.Steps.home;
import static com.yixia.live.pk.Steps.find;
import static com.yixia.live.pk.Steps.pkGame;
import static com.yixia.live.pk.Steps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valvivio.framework.ApiConfig;
import com.yixia.core.view.web.WebView;
import com.yixia.live.activity.GamePKEndActivity;
import com.yixia.live.activity.GameWebViewActivity;
import com.yixia.live.activity.PopCoinShopWebActivity;
import com.yixia.live.activity.SplashActivity;
import com.yixia.live.utils.ConfigPrefs;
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
 * left when the game screen goes. From a plain start a lobby game's shop call opens the shop page the server's
 * config names.
 */
@RunWith(RobolectricTestRunner.class)
public class PkGameTest {

    @Test
    public void gameOverOpensTheResult() throws Exception {
        // The opponent is signed in before the current member, the order pkGame expects.
        Store.Member enemy = signIn("13800000022");
        Store.Member me = signIn("13800000021");
        Intent intent = pkGame();
        String matchId = intent.getStringExtra("matchid");
        // The controller is kept so the activity can be paused, stopped and destroyed at the end.
        ActivityController<GameWebViewActivity> controller = Robolectric.buildActivity(GameWebViewActivity.class, intent).setup();
        GameWebViewActivity game = controller.get();
        WebView page = find(game.getWindow().getDecorView(), WebView.class);
        String url = await(() -> shadowOf(page).getLastLoadedUrl());
        assertNotNull(url);
        // The page comes from the local ApiServer on port 18089, with matchID first in the query
        // and more parameters after it.
        assertTrue(url, url.startsWith("http://127.0.0.1:18089/games/game1/index.html?matchID=" + matchId + "&"));
        // The openkey parameter must be present, and "&openkey=&" would mean it was sent with an
        // empty value.
        assertTrue(url, url.contains("&openkey=") && !url.contains("&openkey=&"));
        // The channel id is "yxchat_" followed by the current member's id, then the opponent's.
        assertEquals("yxchat_" + me.memberid + "_" + enemy.memberid,
                VoiceChatManager.getInstance().getEngine().getSession().channelId);

        // What a game page does: tells the app when its game ends (a page need not ask for the voice itself).
        page.callHandler("gameOver", "{\"request_id\":\"" + matchId + "\"}");
        Intent result = await(() -> shadowOf(game).getNextStartedActivity());
        assertEquals(GamePKEndActivity.class.getName(), result.getComponent().getClassName());
        // Both matchid and request_id on the result intent carry the match id that the page passed
        // as request_id.
        assertEquals(matchId, result.getStringExtra("matchid"));
        assertEquals(matchId, result.getStringExtra("request_id"));
        // The game screen finishes itself as it opens the result.
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();
        // After destroy, the session's channelId is null, so the channel was left.
        assertNull(VoiceChatManager.getInstance().getEngine().getSession().channelId);
    }

    @Test
    public void fromAPlainStartTheGamesShopOpens() throws Exception {
        signIn("13800000023");
        // The splash start loads the server config. The wait below holds until sportShopAddress is
        // saved, which goShopping depends on.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(await(() -> ConfigPrefs.getString("sportShopAddress")));
        GameWebViewActivity game = Robolectric.buildActivity(GameWebViewActivity.class, clickTile(home(), "2")).setup().get();
        find(game.getWindow().getDecorView(), WebView.class).callHandler("goShopping", "{}");
        Intent shop = await(() -> shadowOf(game).getNextStartedActivity());
        assertEquals(PopCoinShopWebActivity.class.getName(), shop.getComponent().getClassName());
        // The shop URL is built from ApiConfig.baseUrl and the sport_shop page, with secdata as
        // its first query parameter.
        assertTrue(shop.getStringExtra("url"), shop.getStringExtra("url").startsWith(ApiConfig.baseUrl + "/pages/sport_shop.html?secdata="));
    }
}
