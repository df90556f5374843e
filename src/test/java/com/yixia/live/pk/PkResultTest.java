/*
 * Plays a PK to its end: the gameOver bridge call, then GamePKEndActivity built from the intent it
 * started. The screen fields come from the result on the ApiServer. The chat store is queried
 * through the IMPrivate content provider. The friend request is read from ApiServer.store.applies.
 * The leave notice is found in LiveRoutes.relayed after the result screen is destroyed.
 */
package com.yixia.live.pk;

import static com.yixia.live.pk.Steps.await;
import static com.yixia.live.pk.Steps.find;
import static com.yixia.live.pk.Steps.pkGame;
import static com.yixia.live.pk.Steps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.yixia.core.view.web.WebView;
import com.yixia.live.activity.GamePKEndActivity;
import com.yixia.live.activity.GameWebViewActivity;
import com.yixia.privatechat.database.IMPrivate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import loopback.ApiServer;
import loopback.LiveRoutes;
import loopback.Store;
import tv.garvoza.live.R;

/**
 * The PK result after the game: shows the stand-in's result (here a loss, 60 to the opponent's 100), writes the
 * loss to the chat store as a game message to the opponent, asks the opponent for friendship, and on leaving tells
 * the opponent over the socket ("301").
 */
@RunWith(RobolectricTestRunner.class)
public class PkResultTest {

    @Test
    public void lossIsShownStoredAndSentAndFriendAsked() throws Exception {
        Store.Member enemy = signIn("13800000032");
        Store.Member me = signIn("13800000031");
        // Nicknames are set in the store before pkGame, so the result screen's names come from
        // these values.
        enemy.nickname = "Bo";
        me.nickname = "Al";
        Intent intent = pkGame();
        GameWebViewActivity game = Robolectric.buildActivity(GameWebViewActivity.class, intent).setup().get();
        // The page's gameOver call, with the match id as request_id, is what starts the result
        // screen.
        find(game.getWindow().getDecorView(), WebView.class)
                .callHandler("gameOver", "{\"request_id\":\"" + intent.getStringExtra("matchid") + "\"}");
        Intent result = await(() -> shadowOf(game).getNextStartedActivity());

        ActivityController<GamePKEndActivity> controller = Robolectric.buildActivity(GamePKEndActivity.class, result).setup();
        GamePKEndActivity end = controller.get();
        TextView score = end.findViewById(R.id.time_tv);
        // time_tv shows the current member's score of 60 once the result has loaded.
        assertNotNull(await(() -> "60".equals(score.getText().toString())));
        assertEquals(enemy.nickname, ((TextView) end.findViewById(R.id.pk_other_name)).getText().toString());
        assertEquals(me.nickname, ((TextView) end.findViewById(R.id.pk_name)).getText().toString());
        // btn_battle_num shows "1", the count shown after this single PK.
        assertEquals("1", ((TextView) end.findViewById(R.id.btn_battle_num)).getText().toString());
        // Matches messages whose stored JSON contains "type":5. Exactly one such row proves the
        // loss was written once.
        try (Cursor stored = end.getContentResolver().query(IMPrivate.YxMessage.CONTENT_URI, null,
                "message like ?", new String[]{"%\"type\":5%"}, null)) {
            assertNotNull(stored);
            assertEquals(1, stored.getCount());
        }

        // Add friend: the opponent gets my application on the stand-in.
        end.findViewById(R.id.add_friend_other).performClick();
        // applies maps a target memberid to the ids that asked it. The lock on ApiServer.store
        // keeps the read consistent while server threads change it.
        assertNotNull(await(() -> {
            synchronized (ApiServer.store) {
                java.util.Set<Long> applies = ApiServer.store.applies.get(enemy.memberid);
                return applies != null && applies.contains(me.memberid);
            }
        }));

        // Destroying the result screen is what sends the leave notice checked below.
        controller.pause().stop().destroy();
        assertNotNull(await(() -> {
            for (String sent : LiveRoutes.relayed) {
                // Each relayed entry starts with the recipient's memberid and a space. The notice
                // must go to the opponent with "type_":301 in its JSON.
                if (sent.startsWith(enemy.memberid + " ") && sent.contains("\"type_\":301")) {
                    return true;
                }
            }
            return null;
        }));
    }
}
