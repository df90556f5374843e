/*
 * Shared steps for the friend tests. signIn creates a member and its friends in the loopback
 * ApiServer's store, then logs in over HTTP and in the app. The open helpers walk the UI from the
 * home screen's mine tab, using next to start whatever activity the previous one launched. idle
 * advances the main looper in 50 ms steps while request threads answer, so callers poll a
 * condition instead of sleeping. post calls the server directly, letting tests read back server
 * state the UI just changed.
 */
package com.yixia.live.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.live.activity.FriendListActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.MemberInfoActivity;

import org.robolectric.Robolectric;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import loopback.ApiServer;
import loopback.Store;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.live.R;

import static org.robolectric.Shadows.shadowOf;
import tv.garvoza.base.recycler.BaseAdapter;

/** Shared steps of the friend tests: a member signed in on the server stand-in and in the app, waits, clicks. */
final class FriendTestSupport {
    private FriendTestSupport() {
    }

    /** Makes a member with the given friends' nicknames, signs it in on the server and in the app; returns [me, friends...]. */
    static Store.Member[] signIn(String... friendNames) throws Exception {
        Store store = ApiServer.store;
        // The phone number varies with the nanosecond clock, so repeated calls in one run get
        // different numbers.
        Store.Member me = store.newMember("139" + (System.nanoTime() % 100000000));
        me.password = "pw";
        // Slot 0 holds the member and slot i+1 holds friend i; two names give an array of three.
        Store.Member[] all = new Store.Member[friendNames.length + 1];
        all[0] = me;
        for (int i = 0; i < friendNames.length; i++) {
            Store.Member f = store.newMember("");
            f.nickname = friendNames[i];
            // Each friendship is stored in both directions while holding the lock on the store.
            synchronized (store) {
                store.friends.computeIfAbsent(me.memberid, k -> new HashSet<>()).add(f.memberid);
                store.friends.computeIfAbsent(f.memberid, k -> new HashSet<>()).add(me.memberid);
            }
            all[i + 1] = f;
        }
        // Logs in on the server first, then in the app; the member is round-tripped through JSON
        // so its fields map onto MemberBean.
        post("/user/logic/password_login", "mobile=" + me.phone + "&password=pw");
        MemberBean.login(new Gson().fromJson(new Gson().toJson(me), MemberBean.class));
        return all;
    }

    /** The home screen with its mine tab shown. */
    static IndexActivity openMineTab() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ViewGroup tabs = index.findViewById(R.id.view_bottom_tab_bar);
        // The third child of the bottom tab bar is clicked; the wait ends once friend_layout
        // exists.
        tabs.getChildAt(2).performClick();
        idle(() -> index.findViewById(R.id.friend_layout) != null);
        return index;
    }

    /** Starts the activity the given one opened last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric only records started intents, so the recorded one is checked and then built
        // and set up as a new activity.
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(type, open).setup().get();
    }

    /** The mine tab's friends row; waits for the list to come from the server. */
    static RecyclerView openFriendList() {
        IndexActivity index = openMineTab();
        index.findViewById(R.id.friend_layout).performClick();
        RecyclerView list = next(index, FriendListActivity.class).findViewById(android.R.id.list);
        idle(() -> ((BaseAdapter) list.getAdapter()).getList().size() > 0); // rows, not the loading footer
        layout(list);
        return list;
    }

    /** The friend list's row of this nickname, opening the profile; waits for the member to load. */
    static MemberInfoActivity openProfile(String nickname) {
        RecyclerView list = openFriendList();
        int row = 0;
        // The loop stops at the last child even without a match, so the assertEquals below reports
        // the missing name instead of an index error.
        while (row < list.getChildCount() - 1 && !nickname.equals(nameAt(list, row))) {
            row++;
        }
        assertEquals(nickname, nameAt(list, row));
        list.getChildAt(row).performClick();
        // The list's context is the friend list activity, which is what opened the profile.
        return loaded(next((Activity) list.getContext(), MemberInfoActivity.class));
    }

    static MemberInfoActivity loaded(MemberInfoActivity profile) {
        TextView name = profile.findViewById(R.id.nickname_tv);
        // Waits until the nickname view has text, which shows the member's data has arrived.
        idle(() -> name.getText().length() > 0);
        return profile;
    }

    static String nameAt(RecyclerView list, int position) {
        // position is a child index of the laid-out list, which equals the adapter position only
        // while the list is at its top.
        return ((TextView) list.getChildAt(position).findViewById(R.id.name_tv)).getText().toString();
    }

    static void layout(View view) {
        // A fixed 1080 by 1920 exact size gives views real bounds under Robolectric.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static void idle(BooleanSupplier done) {
        // At most 150 rounds, each advancing 50 ms of looper time and sleeping 20 ms of real time.
        // It returns quietly when time runs out, so callers assert afterwards.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Text of the toast shown last in this test (the app's one toast shows later texts in its own view). */
    static String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        // Descends through first children to the innermost view. If that view is a TextView it
        // holds the text the app set; otherwise the shadow's recorded text is returned.
        while (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return view instanceof TextView ? ((TextView) view).getText().toString()
                : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the row with this text in the dialog shown last. */
    static void clickInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Searches the dialog's whole view tree for a TextView with exactly this text.
        View row = find(dialog.getWindow().getDecorView(), text);
        // The text doubles as the failure message, naming the row that was not found.
        assertNotNull(text, row);
        row.performClick();
    }

    private static View find(View view, String text) {
        // Depth first, with children in order, so the first match in layout order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Posts a form to the server stand-in as the signed-in member (its _secdata) and answers the reply's JSON. */
    static JsonObject post(String path, String form) throws Exception {
        // Every form gets _secdata from Encrypt appended; the path is sent to the loopback
        // server's port.
        form += "&_secdata=" + new com.yixia.base.Encrypt().getSecData(true);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.PORT + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new Gson().fromJson(new String(readAll(in), StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies the body in 4096-byte chunks until read reports the end.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
