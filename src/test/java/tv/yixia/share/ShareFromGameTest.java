/*
 * Drives one share end to end in Robolectric. First the loopback server, a faked WeChat install
 * and a logged-in member are set up. Then the game is launched from home, and each later activity
 * is built by hand from the intent the one before it started. find digs the web view and title bar
 * out of the decor view, and waitFor polls while idling the main looper so background answers
 * reach the UI. LoginRoutes.shares is counted before the WeChat click, so only the report that
 * follows it is checked.
 */
package tv.yixia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.yixia.core.view.web.WebView;
import com.yixia.fungame.wxapi.WXEntryActivity;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.activity.GameWebViewActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.ShareHFiveActivity;
import com.yixia.live.activity.YZBWebActivity;
import com.yixia.live.utils.GameLauncher2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import loopback.ApiServer;
import loopback.LoginRoutes;
import loopback.Store;
import tv.garvoza.base.bean.MemberBean;

/**
 * The game page hands its share info to the game screen (JS "shareMsg"); the title bar's share button opens the
 * share sheet with it; a link sent to WeChat comes back through WXEntryActivity (event 275), closes the sheet and
 * is reported to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFromGameTest {

    @Test
    public void gameShareToWeixinIsReported() throws Exception {
        // Started first: the game URL below and the share report both go to this loopback server.
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers a package under WeChat's name so the app finds WeChat installed when the sheet
        // shares to it.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        Store.Member stored = ApiServer.store.newMember("13900004444");
        // The store's member reaches MemberBean through a JSON round trip, which carries over only
        // the fields whose names the two classes share.
        MemberBean.login(new Gson().fromJson(new Gson().toJson(stored), MemberBean.class));

        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        GameBean game = new Gson().fromJson("{\"gid\":\"7\",\"gtype\":\"1\",\"land\":\"0\",\"name\":\"dolls\",\"gurl\":\"http://127.0.0.1:"
                + ApiServer.PORT + "/game/7.html\"}", GameBean.class);
        GameLauncher2.launchGame(home, game);
        Intent open = shadowOf(home).getNextStartedActivity();
        // launchGame may start other activities first, so intents are skipped until the game
        // screen's. If none comes, getNextStartedActivity gives null and the loop ends in a
        // NullPointerException.
        while (!GameWebViewActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(home).getNextStartedActivity();
        }
        GameWebViewActivity screen = Robolectric.buildActivity(GameWebViewActivity.class, open).setup().get();
        View root = screen.getWindow().getDecorView();
        find(root, WebView.class).callHandler("shareMsg",
                "{\"image\":\"\",\"link\":\"http://share.example/g/7\",\"description\":\"catch a doll with me\"}");
        // Runs the work the handler posted on the main looper, so the share info is in place
        // before the share button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) find(root, YZBWebActivity.TitleBar.class)).getChildAt(1).performClick();

        Intent toSheet = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareHFiveActivity.class.getName(), toSheet.getComponent().getClassName());
        assertEquals("http://share.example/g/7", toSheet.getStringExtra("share_url"));
        ShareHFiveActivity sheet = Robolectric.buildActivity(ShareHFiveActivity.class, toSheet).setup().get();
        int reports = LoginRoutes.shares.size();
        sheet.findViewById(tv.garvoza.live.R.id.share_wx_btn).performClick();
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals("tv.garvoza.live.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        assertTrue(sheet.isFinishing());
        // waitFor gives up silently after about five seconds; the assertion below then fails with
        // every recorded report in its message.
        waitFor(() -> LoginRoutes.shares.size() > reports);
        assertTrue(LoginRoutes.shares.toString(), LoginRoutes.shares.get(reports).startsWith("/live/api/share_live_report"));
    }

    /**
     * Depth-first, the view itself before its children, children in index order; gives the first
     * match or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper each round so
     * callbacks posted from other threads run; returns on timeout without failing.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
