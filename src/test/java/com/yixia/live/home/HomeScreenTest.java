/*
 * Drives the app under Robolectric from a member stored on the device, through PrepareActivity,
 * into IndexActivity. It then checks the lobby, chat and mine tabs, the dialogs, deep links and
 * match socket frames against the loopback ApiServer and its Store. signIn stores the member
 * before the lazily loaded Application is first created. home follows PrepareActivity's next
 * started intent into IndexActivity. waitFor polls a condition while draining the main looper, so
 * results posted back from network work get delivered. Tests that change shared static routes,
 * config or published fields put them back in finally blocks or afterwards, so later tests see the
 * defaults.
 */
package com.yixia.live.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yixia.game.library.beans.GameBean;
import com.yixia.live.activity.AboutActivity;
import com.yixia.live.adapter.GameAdapter;
import com.yixia.live.activity.ArouseActivity;
import com.yixia.live.activity.FeedbackActivity;
import com.yixia.live.activity.FriendListActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.MissedActivity;
import com.yixia.live.activity.PrepareActivity;
import com.yixia.live.activity.SettingActivity;
import com.yixia.live.fragment.ChatFragment;
import com.yixia.live.fragment.MineFragment;
import com.yixia.live.view.BindPhoneDialog;
import com.yixia.live.view.BottomTabBarAnim;
import com.yixia.live.view.IndexGamePopView;
import com.yixia.live.view.IndexHeaderView;
import com.yixia.live.view.UpdateDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.util.MsgTypeUtil;

import com.valvivio.im.MsgServerManager;
import com.yixia.base.prefs.PreferenceHelper;
import tv.garvoza.base.config.LocationConfig;

import loopback.ApiServer;
import loopback.FrameworkRoutes;
import loopback.LiveRoutes;
import loopback.MatchSocket;
import loopback.Store;
import start.StoredMember;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.live.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen a stored member reaches from the start: the tabs, the lobby, the mine tab, deep links. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        // before the Application starts, as on a device whose servers are up
        ApiServer.start();
    }

    /** A member made on the server stand-in and stored on the device by an earlier run, which the app's start restores. */
    static Store.Member signIn(String phone) throws Exception {
        // The member is written first because, with LazyApplication ON, the Application is created
        // only on this first getApplication call, and its start-up must find the stored member.
        Store.Member member = StoredMember.store(phone);
        RuntimeEnvironment.getApplication();
        return member;
    }

    /** From the start to the home screen, as PrepareActivity sends a stored member there. */
    static IndexActivity home(Uri link) {
        // setup() runs the activity through create, start and resume and makes it visible. A
        // non-null link becomes the intent's data, while null leaves the intent without data.
        Activity prepare = Robolectric.buildActivity(PrepareActivity.class, new Intent().setData(link)).setup().get();
        // Only the first activity PrepareActivity started is checked, so it has to be
        // IndexActivity for this helper to pass.
        Intent next = shadowOf(prepare).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        // The home screen is built from the very intent PrepareActivity sent, so its data and
        // extras, such as a deep link, reach IndexActivity.
        return Robolectric.buildActivity(IndexActivity.class, next).setup().get();
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about five seconds at most. It returns silently on
     * timeout, so callers assert the condition again afterwards to get a clear failure.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One last drain of the main looper runs whatever the work that made the condition true
        // posted after it.
        ShadowLooper.idleMainLooper();
    }

    static Fragment tab(IndexActivity home, String tag) {
        // Looks the tab up by the tag it was added with; the result is null until that fragment
        // has been added.
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void lobbyFillsAndTabsSwitch() throws Exception {
        signIn("13800000001");
        String path = "/game_shop/home/get_home_list";
        // A concurrent map, because the route handler fills it on the server's thread while the
        // test thread reads it.
        Map<String, String> asked = new ConcurrentHashMap<>();
        // A one-element array lets the lambda reach the route that route() returns for the path,
        // which the wrapper calls to give the normal answer after recording the parameters.
        ApiServer.Route[] games = new ApiServer.Route[1];
        games[0] = ApiServer.route(path, (p, store) -> {
            asked.putAll(p);
            return games[0].answer(p, store);
        });
        IndexActivity home = home(null);
        RecyclerView list = (RecyclerView) home.findViewById(android.R.id.list);
        // More than two items means the header and at least two games have been bound.
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        // Puts the original handler back so later requests and tests get the unwrapped route.
        ApiServer.route(path, games[0]);
        // the lobby asks for the list of its version
        assertEquals("0", asked.get("version"));
        // the header, then the two games of the stand-in
        assertTrue(list.getAdapter().getItemCount() >= 3);
        assertTrue(list.isShown());
        // Scrolling, then measuring and laying out at a fixed 1080x1920, makes the RecyclerView
        // create a view holder for position 1; without a layout, findViewHolderForAdapterPosition
        // would return null.
        list.scrollToPosition(1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the first game (gtype 3) opens the PK screen with the game
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pk = shadowOf(home).getNextStartedActivity();
        assertEquals("com.yixia.live.activity.StartPKActivity", pk.getComponent().getClassName());
        assertNotNull(pk.getSerializableExtra("bean"));

        BottomTabBarAnim bar = (BottomTabBarAnim) home.findViewById(R.id.view_bottom_tab_bar);
        // Tab index 1 is the chat tab and index 2 the mine tab, as the fragments looked up by tag
        // right after show.
        bar.getBottomTabs()[1].performClick();
        // The fragment switch is posted to the main looper, so it only takes effect once the
        // looper is idled.
        ShadowLooper.idleMainLooper();
        assertTrue(tab(home, "ChatFragment") instanceof ChatFragment);
        assertTrue(tab(home, "ChatFragment").isVisible());
        bar.getBottomTabs()[2].performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tab(home, "MineFragment").isVisible());
    }

    @Test
    public void lobbyHeaderShowsTheMemberAndOpensTheProfile() throws Exception {
        Store.Member member = signIn("13800000011");
        IndexActivity home = home(null);
        View lobby = tab(home, "IndexFragment").getView();
        // The header is found by walking the lobby's view tree, since it exists only after the
        // list has been bound.
        waitFor(() -> find(lobby, IndexHeaderView.class) != null);
        IndexHeaderView header = find(lobby, IndexHeaderView.class);
        assertEquals(member.nickname, ((TextView) header.findViewById(R.id.tv_user_name)).getText().toString());
        TextView balance = (TextView) header.findViewById(R.id.tv_user_id);
        // The balance is filled by its own request: empty text means the answer has not arrived
        // yet, and a new member's balance reads 0.
        waitFor(() -> balance.getText().length() > 0);
        assertEquals("0", balance.getText().toString());
        // the betting card comes from the server and opens its link
        View sports = header.findViewById(R.id.sport_enter);
        waitFor(() -> sports.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, sports.getVisibility());
        // The click goes on the card's outer layout and starts an ACTION_VIEW intent whose data is
        // the link the server sent for the card.
        header.findViewById(R.id.sport_rl).performClick();
        Intent bet = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bet.getAction());
        assertEquals("zhw", bet.getData().getScheme());
        header.findViewById(R.id.head_icon).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals("com.yixia.live.activity.MemberInfoActivity", profile.getComponent().getClassName());
        assertEquals(member.memberid, profile.getLongExtra("memberid", 0));
    }

    @Test
    public void rightCornerIconOpensItsLink() throws Exception {
        signIn("13800000013");
        // the server's right-corner icon, for versions before 99
        com.google.gson.JsonObject corner = new com.google.gson.JsonObject();
        corner.addProperty("android_v", "99.0.0");
        corner.addProperty("image", "http://127.0.0.1:" + ApiServer.PORT + "/corner.png");
        corner.addProperty("url", "zhw://jump?type=1");
        // The config object is shared with the server thread, so it is changed under its lock. The
        // finally block removes the entry again so other tests don't get the corner icon.
        synchronized (FrameworkRoutes.config) {
            FrameworkRoutes.config.add("zhw_main_corner", corner);
        }
        try {
            IndexActivity home = home(null);
            View lobby = tab(home, "IndexFragment").getView();
            waitFor(() -> find(lobby, IndexHeaderView.class) != null);
            View icon = find(lobby, IndexHeaderView.class).findViewById(R.id.iv_change);
            // The icon becomes visible only after the home screen has received the config entry
            // added above.
            waitFor(() -> icon.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, icon.getVisibility());
            icon.performClick();
            assertEquals(Uri.parse("zhw://jump?type=1"), shadowOf(home).getNextStartedActivity().getData());
        } finally {
            synchronized (FrameworkRoutes.config) {
                FrameworkRoutes.config.remove("zhw_main_corner");
            }
        }
    }

    @Test
    public void mineShowsTheBalanceAndOpensItsRows() throws Exception {
        Store.Member member = signIn("13800000002");
        IndexActivity home = home(null);
        ((BottomTabBarAnim) home.findViewById(R.id.view_bottom_tab_bar)).getBottomTabs()[2].performClick();
        ShadowLooper.idleMainLooper();
        View mine = ((MineFragment) tab(home, "MineFragment")).getView();
        TextView id = (TextView) mine.findViewById(R.id.tv_user_id);
        // The mine tab shows the member's id behind an "ID:" prefix.
        assertEquals("ID:" + member.memberid, id.getText().toString());
        TextView balance = (TextView) mine.findViewById(R.id.tv_popcoin_count);
        // The coin balance comes from a request of its own, so the test waits for non-empty text.
        waitFor(() -> balance.getText().length() > 0);
        assertTrue(balance.getText().length() > 0);

        // rows and screens are parallel arrays: a click on rows[i] must start screens[i], checked
        // pair by pair in order.
        int[] rows = {R.id.about_layout, R.id.setting_layout, R.id.friend_layout, R.id.speak_layout};
        Class<?>[] screens = {AboutActivity.class, SettingActivity.class, FriendListActivity.class, FeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        mine.findViewById(R.id.head_icon).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals("com.yixia.live.activity.MemberInfoActivity", profile.getComponent().getClassName());
        assertEquals(member.memberid, profile.getLongExtra("memberid", 0));
    }

    @Test
    public void signingOutInTheSettingsGoesBackToTheStart() throws Exception {
        signIn("13800000012");
        IndexActivity home = home(null);
        ((BottomTabBarAnim) home.findViewById(R.id.view_bottom_tab_bar)).getBottomTabs()[2].performClick();
        ShadowLooper.idleMainLooper();
        tab(home, "MineFragment").getView().findViewById(R.id.setting_layout).performClick();
        Intent setting = shadowOf(home).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
        ((android.view.ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The start screen is read from home's started intents, not from the settings screen, so
        // signing out goes back through the home screen, which then finishes.
        assertEquals(PrepareActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertTrue(!MemberBean.isLogin());
    }

    @Test
    public void deepLinkWithATypeIsPassedOn() throws Exception {
        signIn("13800000003");
        Uri link = Uri.parse("xktv://jump?type=2");
        IndexActivity home = home(link);
        Intent next = shadowOf(home).getNextStartedActivity();
        // Home may start other activities first, so earlier intents are skipped until
        // ArouseActivity's. next ends null if it never started, and assertNotNull then fails.
        while (next != null && !ArouseActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(link, next.getData());
        Activity arouse = Robolectric.buildActivity(ArouseActivity.class, next).setup().get();
        Intent push = shadowOf(arouse).getNextStartedActivity();
        assertEquals("com.yixia.live.activity.GetPushInfoActivity", push.getComponent().getClassName());
        assertEquals("2", push.getStringExtra("type"));
    }

    @Test
    public void welcomePopUpIsAcceptedAndTheGameOpens() throws Exception {
        ApiServer.store.newMember("13800000010");
        Store.Member member = signIn("13800000004");
        IndexActivity home = home(null);
        RecyclerView list = (RecyclerView) home.findViewById(android.R.id.list);
        // Waits for both the game list and the member's join on the match socket. Then it advances
        // the main looper clock by three seconds, so tasks posted with delays up to that long run.
        waitFor(() -> list.getAdapter().getItemCount() > 2 && MatchSocket.joined(member.memberid));
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        View lobby = tab(home, "IndexFragment").getView();
        waitFor(() -> find(lobby, IndexGamePopView.class) != null);
        IndexGamePopView pop = find(lobby, IndexGamePopView.class);
        assertNotNull(pop);
        // One more second of looper time lets the pop-up finish showing before its visibility and
        // size are read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, pop.getVisibility());
        // over the lobby, not covering it, with two labelled buttons
        assertTrue(pop.getHeight() > 0 && pop.getHeight() < lobby.getHeight());
        assertTrue(((TextView) pop.findViewById(com.yixia.mars.R.id.tv_cancel)).getText().length() > 0);
        TextView ok = pop.findViewById(com.yixia.mars.R.id.tv_ok);
        assertTrue(ok.getText().length() > 0);
        ok.performClick();
        // After the click, OK is no longer clickable, so a second tap cannot send the acceptance
        // twice while the server answers.
        assertTrue(!ok.isClickable());
        // the server answers the acceptance on the match socket (type 109): the lobby opens the game
        String[] started = {""};
        waitFor(() -> {
            for (Intent i = shadowOf(home).getNextStartedActivity(); i != null; i = shadowOf(home).getNextStartedActivity()) {
                // An intent without a component adds nothing instead of throwing on getClassName.
                started[0] += i.getComponent() == null ? "" : i.getComponent().getClassName();
            }
            return started[0].contains("GameWebViewActivity");
        });
        assertTrue(started[0].contains("com.yixia.live.activity.GameWebViewActivity"));
    }

    @Test
    public void anUpdateIsOffered() throws Exception {
        signIn("13800000014");
        // published is static state that LiveRoutes serves, so the finally block clears it and
        // later home screens see no update.
        LiveRoutes.published.put("title", "1.0.1");
        LiveRoutes.published.put("message", "fixes");
        LiveRoutes.published.put("url", "http://127.0.0.1:" + ApiServer.PORT + "/liveapp.apk");
        try {
            home(null);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update instanceof UpdateDialog);
            assertEquals("fixes", ((TextView) update.findViewById(R.id.tv_message)).getText().toString());
        } finally {
            LiveRoutes.published.clear();
        }
    }

    @Test
    public void bindPhoneDialogAsksForTheCodeThenBinds() throws Exception {
        Store.Member member = signIn("13800000005");
        android.content.SharedPreferences.Editor switches = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("SHAREPREFERENCE_BIND_SWICH", 0).edit();
        // Switches the bind prompt on and dates the sign-up three days back, 3 * 86400 seconds
        // before now, so the bind-phone dialog is shown when home opens.
        switches.putInt("indexBindphoneSwitch", 1).putLong("registTime", System.currentTimeMillis() / 1000 - 3 * 86400).commit();
        home(null);
        // The dialog must already be the latest one right after home returns, without any waiting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BindPhoneDialog);
        ((TextView) dialog.findViewById(R.id.phone_edit)).setText("13900000005");
        // Pressing the button before asking for a code shows the YXLOCALIZABLESTRING_1429 toast,
        // read back through SmsLoginTest.toastText.
        dialog.findViewById(R.id.btn_login_status).performClick();
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.YXLOCALIZABLESTRING_1429),
                tv.yixia.login.SmsLoginTest.toastText());

        dialog.findViewById(R.id.send_security_code_btn).performClick();
        // The server records each code it sends by phone number in smsCodes, so the test can type
        // the same code back in.
        waitFor(() -> ApiServer.store.smsCodes.containsKey("13900000005"));
        ((TextView) dialog.findViewById(R.id.security_code_edit)).setText(ApiServer.store.smsCodes.get("13900000005"));
        dialog.findViewById(R.id.btn_login_status).performClick();
        waitFor(() -> !dialog.isShowing());
        // The Store.Member from signIn is the server's record, so its phone holds the new number
        // once the dialog has closed.
        assertEquals("13900000005", member.phone);
        assertEquals(1, MemberBean.getInstance().getCheckmobile());
    }

    @Test
    public void socketFrameReachesTheLobby() throws Exception {
        // invitation turns these single quotes into double quotes, so the bag becomes valid JSON
        // with a member object.
        IndexGamePopView pop = invitation("13800000006",
                "{'game_id':1,'game_name':'game1','msg':'hi','member':{'member_id':7,'avatar':'http://127.0.0.1/a.png'}}");
        assertNotNull(pop);
        assertEquals("hi", ((TextView) pop.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void anInvitationWithoutItsMemberIsDismissedOnAccept() throws Exception {
        // This bag has no member object, and accepting it must still close the pop-up without
        // failing.
        TextView ok = invitation("13800000015", "{'game_id':1,'game_name':'game1','msg':'hi'}")
                .findViewById(com.yixia.mars.R.id.tv_ok);
        ok.performClick();
        assertTrue(!ok.isClickable()); // the pop-up goes away
    }

    /** The lobby's invitation pop-up for a socket frame (type 110) whose bag, in single quotes, is given. */
    private static IndexGamePopView invitation(String phone, String bag) throws Exception {
        Store.Member member = signIn(phone);
        // With the welcome switched off, the only IndexGamePopView found afterwards is the one for
        // this invitation.
        com.yixia.live.utils.ShowIdPrefs.disableShowId(); // the welcome was shown before
        IndexActivity home = home(null);
        waitFor(() -> MatchSocket.joined(member.memberid));
        assertTrue(MatchSocket.joined(member.memberid));
        // The frame wraps a message with type_ 110, a match id and the bag inside an envelope with
        // id 1, and it is pushed on the member's match socket.
        com.google.gson.JsonObject message = new com.google.gson.JsonObject();
        message.addProperty("type_", 110);
        message.addProperty("matchid_", "m1");
        // The bag goes in as a string rather than a nested object, so Gson escapes its quotes
        // inside the frame's text.
        message.addProperty("bag_", bag.replace('\'', '"'));
        com.google.gson.JsonObject frame = new com.google.gson.JsonObject();
        frame.addProperty("id", 1);
        frame.add("message", message);
        MatchSocket.push(member.memberid, frame.toString());
        View lobby = tab(home, "IndexFragment").getView();
        waitFor(() -> find(lobby, IndexGamePopView.class) != null);
        return find(lobby, IndexGamePopView.class);
    }

    @Test
    public void messagesTabListsChatsAndCountsFriendRequests() throws Exception {
        Store.Member member = signIn("13800000007");
        // applies is shared with the server thread, so it is changed under the store's lock.
        // Adding member 1 to this member's set makes one pending friend request.
        synchronized (ApiServer.store) {
            ApiServer.store.applies.computeIfAbsent(member.memberid, k -> new java.util.HashSet<>()).add(1L);
        }
        // Rows go straight into the local chat database before home opens: 2002 as a friend with a
        // message, and 2003 as a non-friend whose message is marked as met in a game.
        DaoBiz.insertUser("2002", "friend", MsgTypeUtil.RELATION_FRIENDS, "", 0, 1, 0);
        DaoBiz.insertTextandSendService(2002, "hello", MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, member.memberid,
                MsgTypeUtil.MSG_SENDING, MsgTypeUtil.MEETTYPE_DEFAULT);
        DaoBiz.insertUser("2003", "met", MsgTypeUtil.RELATION_NOATTENTON, "", 0, 1, 0);
        // a message from a member met in a game
        DaoBiz.insertText("2003", "gg", MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, "2003", MsgTypeUtil.MSG_SENDING, null, null);
        DaoBiz.updateMeetType("2003", MsgTypeUtil.MEETTYPE_FROM_GAME);
        IndexActivity home = home(null);
        BottomTabBarAnim bar = (BottomTabBarAnim) home.findViewById(R.id.view_bottom_tab_bar);
        bar.getBottomTabs()[1].performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView chats = (RecyclerView) tab(home, "ChatFragment").getView().findViewById(R.id.chat_list);
        // the meet row, then the two chats
        waitFor(() -> chats.getAdapter().getItemCount() == 3);
        assertEquals(3, chats.getAdapter().getItemCount());
        // the meet row lists the member met in a game who is no friend
        chats.getChildAt(0).findViewById(R.id.meet_rl).performClick();
        Intent missed = shadowOf(home).getNextStartedActivity();
        assertEquals(MissedActivity.class.getName(), missed.getComponent().getClassName());
        Activity met = Robolectric.buildActivity(MissedActivity.class, missed).setup().get();
        RecyclerView metList = (RecyclerView) met.findViewById(R.id.list_chat);
        // Only 2003 is listed, since 2002 is a friend and was not met in a game.
        waitFor(() -> metList.getAdapter().getItemCount() == 1);
        assertEquals(1, metList.getAdapter().getItemCount());
        // back on the lobby, the messages tab counts the friend requests
        bar.getBottomTabs()[0].performClick();
        // apply_count is static on IndexActivity and is filled when the request count comes back
        // from the server, so the test waits for it.
        waitFor(() -> IndexActivity.apply_count == 1);
        assertEquals(1, IndexActivity.apply_count);
        // The badge is the second child of the chat tab's view group, showing the count as text.
        TextView tips = (TextView) ((android.view.ViewGroup) bar.getBottomTabs()[1]).getChildAt(1);
        assertEquals("1", tips.getText().toString());
    }

    @Test
    public void aLocationFixIsUploadedOnce() throws Exception {
        signIn("13800000008");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The permission and a last known network fix are set before home opens, so the location
        // read at start-up is this fix.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, fix);
        home(null);
        // The "location" preference turning "1" marks that the fix was handled. The coordinates
        // must then sit in LocationConfig, compared with a 1e-6 tolerance because they are
        // doubles.
        waitFor(() -> "1".equals(PreferenceHelper.getInstance().getString("location", "")));
        assertEquals("1", PreferenceHelper.getInstance().getString("location", ""));
        assertEquals(39.9, LocationConfig.latitude, 1e-6);
        assertEquals(116.4, LocationConfig.longitude, 1e-6);
    }

    @Test
    public void theHomeScreenStartsTheImSession() throws Exception {
        signIn("13800000009");
        home(null);
        // isStarted is checked at once, so the session must start during home's setup, while the
        // connection itself is waited for.
        assertTrue(MsgServerManager.getInstance().isStarted());
        waitFor(() -> MsgServerManager.getInstance().isConnected());
        assertTrue(MsgServerManager.getInstance().isConnected());
        assertTrue(MsgServerManager.getInstance().getSessionKey().length() > 0);
    }

    @Test
    public void aPositionPastTheGamesIsNoGame() {
        // No server or activity is needed: with one empty GameBean, position 0 gives a game and
        // position 1, past the end, gives null instead of throwing.
        GameAdapter games = new GameAdapter(org.robolectric.RuntimeEnvironment.getApplication(), true);
        games.addAll(java.util.Collections.singletonList(new GameBean()));
        assertNotNull(games.getGame(0));
        assertNull(games.getGame(1));
    }

    /**
     * Depth-first search that checks root before its children and returns the first view of the
     * type, subclasses included, or null if none matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
