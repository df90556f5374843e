/*
 * Checks CardGameActivity, the screen that hosts a card game room, with the server routes it calls
 * answered by the loopback ApiServer. setUp logs a new member in through MemberBean.login and
 * builds an intent carrying room1 and game id app2. The tests then cover several paths: from the
 * lobby list to the room, a refused open key, the task badge and task panel, recreation, and
 * closing before the panel's delayed show. Work happens on other threads and is delivered through
 * the main looper, so waitFor sleeps and idles that looper. Its bounded loop returns silently on
 * timeout, so each test asserts afterwards.
 */
package tv.garvoza.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.PrepareActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import loopback.ApiServer;
import loopback.Store;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.cardgame.activity.CardGameActivity;
import tv.garvoza.live.R;
import tv.garvoza.base.recycler.BaseAdapter;

/**
 * A member opens the lobby's card game, whose one room opens CardGameActivity with the room and the game id: the
 * game view gets the member's open key for the game, then the game URL from the server config, and starts the game;
 * with the card game tasks on, the room shows the red packet badge and opens the task panel.
 */
@RunWith(RobolectricTestRunner.class)
public class CardGameTest {
    /**
     * Rebuilt in setUp for each test; it carries the room as the "bean" extra and "app2" as
     * "gameid".
     */
    private Intent intent;

    @BeforeClass
    public static void server() throws Exception {
        // before the Application starts, as on a device whose servers are up
        ApiServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Copies the store's member into a MemberBean through JSON and logs it in, so the requests
        // made later carry this member.
        Store.Member member = ApiServer.store.newMember("13900000001");
        MemberBean.login(new Gson().fromJson(new Gson().toJson(member), MemberBean.class));
        LiveBean room = new Gson().fromJson("{\"scid\":\"room1\",\"nickname\":\"host\"}", LiveBean.class);
        intent = new Intent(RuntimeEnvironment.getApplication(), CardGameActivity.class)
                .putExtra("bean", room).putExtra("gameid", "app2");
    }

    @Test
    public void theLobbysCardGameOpensItsOneRoomAndTheGameStarts() throws Exception {
        // The lobby's only game has gameAppid app2, the game id that clicking its row is expected
        // to put in the room intent.
        Map<String, Object> game = new HashMap<>();
        game.put("gid", "7");
        game.put("gameAppid", "app2");
        game.put("gtype", "1");
        game.put("title", "card game");
        game.put("name", "card game");
        Map<String, Object> lobby = new HashMap<>();
        lobby.put("games", new ArrayList<>(Collections.singletonList(game)));
        lobby.put("sliders", new ArrayList<>());
        ApiServer.route("/game_shop/home/get_home_list", (p, store) -> lobby);
        Map<String, Object> room = new HashMap<>();
        room.put("scid", "room1");
        room.put("nickname", "host");
        Map<String, Object> rooms = new HashMap<>();
        rooms.put("list", new ArrayList<>(Collections.singletonList(room)));
        ApiServer.route("/game_shop/home/get_landlords_list", (p, store) -> rooms);

        // PrepareActivity is built first, and the home screen is built from the intent it starts.
        Activity prepare = Robolectric.buildActivity(PrepareActivity.class).setup().get();
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class, shadowOf(prepare).getNextStartedActivity()).setup().get();
        RecyclerView list = home.findViewById(android.R.id.list);
        // Polls until the adapter's list holds the game; the header and footer are not in that
        // list.
        waitFor(() -> ((BaseAdapter) list.getAdapter()).getList().size() > 0); // the games, not header and footer
        // Adapter position 1 is the game row, after the header at 0. Scrolling and the exact
        // layout below make a view holder exist for it.
        list.scrollToPosition(1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // the home screen's own start also asks for permissions: the room is the screen it opens after the click
        Intent[] toRoom = new Intent[1];
        // Drains every started intent on each poll and keeps only the one for CardGameActivity,
        // skipping the home screen's other starts.
        waitFor(() -> {
            for (Intent next = shadowOf(home).getNextStartedActivity(); next != null; next = shadowOf(home).getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(CardGameActivity.class.getName())) {
                    toRoom[0] = next;
                }
            }
            return toRoom[0] != null;
        });
        assertEquals("room1", ((LiveBean) toRoom[0].getParcelableExtra("bean")).getScid());
        assertEquals("app2", toRoom[0].getStringExtra("gameid"));

        CardGameActivity activity = Robolectric.buildActivity(CardGameActivity.class, toRoom[0]).setup().get();
        ViewGroup gameFrame = activity.findViewById(R.id.framelayout);
        // A child in the frame means the game view was added. The progress layout is expected gone
        // once the game starts.
        waitFor(() -> gameFrame.getChildCount() > 0);
        assertEquals(1, gameFrame.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_progress).getVisibility());
    }

    @Test
    public void aRefusedOpenKeyStartsNoGame() throws Exception {
        AtomicBoolean refused = new AtomicBoolean();
        // Refuses every open key request with 403, and flags when the request carries gameid app2,
        // the id this room's intent holds.
        ApiServer.route("/game_shop/api_game/get_openkey", (p, store) -> {
            if ("app2".equals(p.get("gameid"))) {
                refused.set(true);
            }
            throw new Store.Refused(403, "game closed");
        });
        CardGameActivity activity = Robolectric.buildActivity(CardGameActivity.class, intent).setup().get();
        waitFor(refused::get);
        assertTrue(refused.get());
        // This condition never holds, so the call just spends its full 200 rounds of 25 ms idling
        // the looper. A game added late would still show before the checks below.
        waitFor(() -> false);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.framelayout)).getChildCount());
        // With no open key, the progress view stays up and the frame stays empty.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_progress).getVisibility());
    }

    @Test
    public void withTasksOnTheBadgeCountsRedPacketsAndTheButtonOpensTheRoomsTaskPanel() throws Exception {
        tasksOn();
        CardGameActivity activity = Robolectric.buildActivity(CardGameActivity.class, intent).setup().get();
        TextView badge = activity.findViewById(R.id.tv_card_game_task_badge);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The task route counts 12 red packets, which the badge shows as "9+".
        assertEquals("9+", badge.getText().toString());

        activity.findViewById(R.id.btn_card_game_task).performClick();
        // Runs 600 ms of looper time so the panel's delayed show takes place.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ViewGroup dialogs = activity.findViewById(R.id.dcl_card_game_dialog);
        assertEquals(1, dialogs.getChildCount());
        // The panel is the dialog container's only child, and its first child is the WebView
        // holding the task page.
        WebView page = (WebView) ((ViewGroup) dialogs.getChildAt(0)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // The loaded URL is the route's addressUrl with secdata appended, and it ends with the
        // room's scid.
        assertTrue(url, url.contains("/task.html?from=room&secdata="));
        assertTrue(url, url.endsWith("&scid=room1"));
    }

    @Test
    public void afterARotationTheRoomStillShowsItsGame() throws Exception {
        ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class, intent).setup();
        ViewGroup started = controller.get().findViewById(R.id.framelayout);
        waitFor(() -> started.getChildCount() > 0);
        // recreate() destroys the activity and builds a new one from the saved state, as a
        // configuration change does.
        CardGameActivity recreated = controller.recreate().get();
        ViewGroup game = recreated.findViewById(R.id.framelayout);
        assertNotNull(game); // the restored game is still on the screen
        waitFor(() -> game.getChildCount() > 0);
        assertEquals(1, game.getChildCount());
        // The frame found on the activity must be the one inside the current fragment's view, so
        // the restored fragment is the one shown.
        assertSame(game, recreated.getCurrentFragment().getView().findViewById(R.id.framelayout));
    }

    @Test
    public void leavingTheRoomBeforeTheTaskPanelOpensDoesNotCrash() throws Exception {
        tasksOn();
        ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class, intent).setup();
        TextView badge = controller.get().findViewById(R.id.tv_card_game_task_badge);
        ViewGroup game = controller.get().findViewById(R.id.framelayout);
        waitFor(() -> badge.getVisibility() == View.VISIBLE && game.getChildCount() > 0);
        ViewGroup dialogs = controller.get().findViewById(R.id.dcl_card_game_dialog);
        controller.get().findViewById(R.id.btn_card_game_task).performClick();
        // Closes the room after the click but before the delayed show, which then runs during the
        // looper idle below.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the panel's delayed show
        assertEquals(0, dialogs.getChildCount()); // no panel opens over the closed room
    }

    /** The server config turns room tasks on, and the task route counts 12 red packets. */
    private static void tasksOn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("key_sharedpreferences_config", Context.MODE_PRIVATE)
                .edit().putInt("landlord_task_on", 1).commit();
        ApiServer.route("/game_shop/api_game/get_task", (p, store) -> {
            Map<String, Object> task = new HashMap<>();
            task.put("redNum", 12);
            task.put("addressUrl", "http://127.0.0.1:" + ApiServer.PORT + "/games/doudizhu/task.html?from=room");
            task.put("noticeStr", "2 red packets");
            return task;
        });
    }

    /**
     * Up to 200 rounds of 25 ms, about 5 s, idling the main looper each round. It never asserts,
     * so a timeout only shows in the caller's checks.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
