/*
 * Covers three payment paths against the ApiServer. In the first, the game page's getRoomCard
 * bridge call starts SyceeDialogPayActivity on a product. In the second, the mine tab's coin
 * balance leads to the product list, a product pick opens the pay dialog, and the WeChat pay
 * answer is fed back. The wallet on the ApiServer must still hold the balance shown before the
 * top-up. In the third, a PK is played to its result and the game page's awardList call opens a
 * history panel.
 */
package com.yixia.live.pk;

import static com.yixia.live.pk.Steps.await;
import static com.yixia.live.pk.Steps.clickTile;
import static com.yixia.live.pk.Steps.find;
import static com.yixia.live.pk.Steps.home;
import static com.yixia.live.pk.Steps.pkGame;
import static com.yixia.live.pk.Steps.post;
import static com.yixia.live.pk.Steps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.valvivio.gift.util.CoinFormatter;
import com.yixia.core.view.web.WebView;
import com.yixia.fungame.wxapi.WXPayEntryActivity;
import com.yixia.live.activity.GameWebViewActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.PopCoinPayActivity;
import com.yixia.live.activity.SyceeDialogPayActivity;
import com.yixia.live.view.BottomTabBarAnim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import loopback.Store;
import tv.garvoza.live.R;
import tv.garvoza.play.activity.LiveSyceePayHalfActivity;
import tv.garvoza.play.view.LiveGameHistoryDialog;

/**
 * Paying from the game page and the mine tab: the room-card call opens the pay dialog on the product it names; a
 * top-up lists the stand-in's products and opens the dialog for the one picked, whose payment WeChat's stand-in
 * answers unpaid. The game page's award panel lists the member's won PKs.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void roomCardOpensThePayDialogOnItsProduct() throws Exception {
        signIn("13800000190");
        // The gtype 2 tile opens GameWebViewActivity directly, with no PK match.
        Intent open = clickTile(home(), "2");
        GameWebViewActivity game = Robolectric.buildActivity(GameWebViewActivity.class, open).setup().get();
        // callHandler plays the page's side of the JavaScript bridge. The JSON keys, including
        // "callBackMethond", are the ones the handler reads.
        find(game.getWindow().getDecorView(), WebView.class).callHandler("getRoomCard",
                "{\"callBackMethond\":\"onCard\",\"orderid\":\"o1\",\"roomCardType\":2}");
        Intent pay = await(() -> shadowOf(game).getNextStartedActivity());
        assertEquals(SyceeDialogPayActivity.class.getName(), pay.getComponent().getClassName());
        // roomCardType 2 resolves to product 170. The top-up test's product list carries the same
        // id.
        assertEquals(170, pay.getIntExtra("productid", 0));
        Activity dialog = Robolectric.buildActivity(SyceeDialogPayActivity.class, pay).setup().get();
        // The product line is formatted from 2400, 55 and 30. 2400 and 30 reappear in the top-up
        // test as totalSycee and payMoney for product 170.
        assertEquals(dialog.getString(R.string.live_sycee_product, 2400L, 55L, 30L),
                ((TextView) dialog.findViewById(R.id.tv_sycee_product)).getText().toString());
    }

    @Test
    public void topUpFromMineEndsUnpaidAndTheWalletStays() throws Exception {
        Store.Member me = signIn("13800000191");
        Application app = RuntimeEnvironment.getApplication();
        // A package named com.tencent.mm is installed on the shadow package manager, so the app
        // sees WeChat as installed and takes its pay path.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        IndexActivity home = home();
        ((BottomTabBarAnim) home.findViewById(R.id.view_bottom_tab_bar)).getBottomTabs()[2].performClick();
        // Idling after the tab click lets the mine tab build its views before popcoin_layout is
        // clicked.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.popcoin_layout).performClick();
        Activity coins = Robolectric.buildActivity(PopCoinPayActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The first TextView under the content view is taken as the balance. It is accepted only
        // once its text is non-empty, meaning the wallet has loaded.
        TextView balance = await(() -> {
            TextView shown = find(coins.findViewById(android.R.id.content), TextView.class);
            return shown.getText().length() > 0 ? shown : null;
        });
        assertNotNull(balance);
        // The shown text is kept so it can be compared with CoinFormatter's rendering of the
        // wallet at the end.
        String before = balance.getText().toString();
        Steps.text(coins.findViewById(android.R.id.content), coins.getString(R.string.live_popcoin_title)).performClick();

        Activity shop = Robolectric.buildActivity(LiveSyceePayHalfActivity.class, shadowOf(coins).getNextStartedActivity()).setup().get();
        ListView products = find(shop.getWindow().getDecorView(), ListView.class);
        // The list must hold two products. Position 1, the second one, is the product checked
        // below.
        assertNotNull(await(() -> products.getAdapter().getCount() == 2));
        products.performItemClick(null, 1, 1);
        Intent pay = shadowOf(shop).getNextStartedActivity();
        assertEquals(170, pay.getIntExtra("productid", 0));
        assertEquals(30L, pay.getLongExtra("payMoney", 0));
        assertEquals(2400L, pay.getLongExtra("totalSycee", 0));

        Activity dialog = Robolectric.buildActivity(SyceeDialogPayActivity.class, pay).setup().get();
        // The pay click starts the WeChat answer screen from the application, so its intent is
        // read from shadowOf(app), not from the dialog.
        dialog.findViewById(R.id.btn_sycee_pay).performClick();
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals("tv.garvoza.live.wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
        // Robolectric builds the class passed here whatever component the intent names. Building
        // it delivers the pay answer to the open dialog.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        // The answer leaves the order unpaid, and the dialog shows live_pay_cancel.
        assertEquals(dialog.getString(R.string.live_pay_cancel),
                ((TextView) dialog.findViewById(R.id.tv_pay_answer)).getText().toString());
        // Read from the ApiServer after the failed payment: the balance must format to the same
        // text shown before the top-up.
        long popcoin = post("/game_shop/api_wallet/get_wallet", "memberid", String.valueOf(me.memberid)).get("popcoin").getAsLong();
        assertEquals(before, CoinFormatter.format(popcoin));
    }

    @Test
    public void awardPanelListsTheWonPks() throws Exception {
        signIn("13800000192");
        signIn("13800000193");
        // Signing in 13800000192 again after 13800000193 makes it the app's member once more. The
        // won PK asserted below is its own.
        signIn("13800000192");
        Intent intent = pkGame();
        // Only match_id is sent here, playing the PK that pkGame found to its result before the
        // game screen opens.
        post("/game_shop/games_match/pk_result", "match_id", intent.getStringExtra("matchid"));
        GameWebViewActivity game = Robolectric.buildActivity(GameWebViewActivity.class, intent).setup().get();
        // awardList takes an empty JSON argument and opens LiveGameHistoryDialog under the game
        // window.
        find(game.getWindow().getDecorView(), WebView.class).callHandler("awardList", "{}");
        ListView awards = await(() -> {
            // The panel is searched as a view under the decor view. Its ListView is returned once
            // both exist.
            LiveGameHistoryDialog panel = find(game.getWindow().getDecorView(), LiveGameHistoryDialog.class);
            return panel != null ? find(panel, ListView.class) : null;
        });
        assertNotNull(await(() -> awards.getAdapter().getCount() == 1));
        String row = String.valueOf(awards.getAdapter().getItem(0));
        // Each row's string form ends with two spaces, the game name and "PK win". With one row,
        // only the one won PK is listed.
        assertTrue(row, row.endsWith("  game1 PK win"));
    }
}
