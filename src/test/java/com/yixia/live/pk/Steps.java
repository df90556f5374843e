/*
 * Shared helpers for the pk tests. signIn and post drive the local ApiServer and the app's login
 * state. home builds IndexActivity with permissions and media prepared. clickTile, pkGame and
 * await move the UI forward by idling the main looper until a check yields a value. find and text
 * search view trees depth first. The ApiServer's store and the member last passed to signIn are
 * the state every helper shares. clickTile needs home's activity, and pkGame needs two members
 * already signed in.
 */
package com.yixia.live.pk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.base.Encrypt;
import com.yixia.base.network.SessionManager;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.StartPKActivity;
import com.yixia.live.adapter.GameAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import loopback.ApiServer;
import loopback.Store;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.BaseAdapter;
import tv.garvoza.live.R;

/** Shared steps of the pk tests: a member signed in on the stand-in and the app, the home screen's lobby tiles. */
final class Steps {
    private Steps() {
    }

    /** A stored member signed in on the stand-in (its password login) and in the app (MemberBean.login). */
    static Store.Member signIn(String phone) throws Exception {
        // Every signIn calls start, so a test needs no separate server setup.
        ApiServer.start();
        // A phone already in the store returns the same member. PayTest relies on this when it
        // signs a member in twice.
        Store.Member m = ApiServer.store.memberByPhone(phone);
        if (m == null) {
            m = ApiServer.store.newMember(phone);
            // The password is set only when the member is created.
            m.password = "pw";
        }
        // The member is copied into a MemberBean through a Gson JSON round trip, so only fields
        // whose JSON names match carry over.
        MemberBean.login(new Gson().fromJson(new Gson().toJson(m), MemberBean.class));
        // the key exchange the app's start missed (its server was not up yet), as its retry loop makes it
        SessionManager.getInstance().checkSession();
        return m;
    }

    /** A form POST to the stand-in, as the signed-in member (its _secdata); answers the reply's data. */
    static JsonObject post(String path, String... params) throws Exception {
        // _secdata is added first. params is read as name and value pairs, so it must have an even
        // length.
        FormBody.Builder form = new FormBody.Builder().add("_secdata", new Encrypt().getSecData(true));
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url("http://127.0.0.1:" + ApiServer.PORT + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = new Gson().fromJson(response.body().string(), JsonObject.class);
            // A result other than 1 fails the test, with the whole reply as the message.
            assertTrue(reply.toString(), reply.get("result").getAsInt() == 1);
            // A data value that is not an object, such as an array or a primitive, answers an
            // empty JsonObject.
            return reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : new JsonObject();
        }
    }

    /** Runs the main looper (and lets the request threads answer) until the check gives a value. */
    static <T> T await(Supplier<T> check) throws Exception {
        // Up to 100 rounds. Each round advances the main looper by 100 ms, then sleeps 20 ms of
        // real time so request threads can answer: about 10 s of looper time and 2 s of sleep in
        // all.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            T value = check.get();
            // null and Boolean.FALSE both mean not ready, so a boolean check can be passed
            // directly and a passing one returns TRUE.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        // After 100 rounds with no value, null is returned, and callers turn that into a failure
        // with assertNotNull.
        return null;
    }

    /**
     * The home screen with its lobby loaded (and its match socket joined), on a device where the member allowed
     * the microphone, location and storage and the app's sounds play (as short silent media).
     */
    static IndexActivity home() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Every media source gets an empty MediaInfo, so the app's players can prepare without
        // real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        return Robolectric.buildActivity(IndexActivity.class).setup().get();
    }

    /** Clicks the home screen's lobby tile of the given gtype; answers the screen it opened. */
    static Intent clickTile(IndexActivity index, String gtype) throws Exception {
        // Waits for the adapter to hold games, not just the header and loading footer.
        RecyclerView list = await(() -> {
            RecyclerView r = index.findViewById(android.R.id.list);
            // the games, not the header and the loading footer
            return r != null && r.getAdapter() != null && ((GameAdapter) r.getAdapter()).getList().size() > 0 ? r : null;
        });
        assertNotNull(list);
        // The list is measured and laid out at 1080 by 1920, so the RecyclerView creates child
        // rows. Without a layout, getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        GameAdapter adapter = (GameAdapter) list.getAdapter();
        // If position 0 holds a FooterViewHolder, every adapter position is one past its game
        // index, so 1 is subtracted. For example, adapter position 3 becomes game 2.
        int header = list.findViewHolderForAdapterPosition(0) instanceof BaseAdapter.FooterViewHolder ? 1 : 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // getGame can answer null for the header or footer rows, and those rows are skipped.
            GameBean game = adapter.getGame(list.getChildAdapterPosition(row) - header);
            if (game != null && gtype.equals(game.getGtype())) {
                // Only the first laid-out row with this gtype is clicked. If none is on screen,
                // nothing is clicked and the await below returns null.
                row.performClick();
                break;
            }
        }
        // The intent comes from the IndexActivity's recorded starts.
        return await(() -> shadowOf(index).getNextStartedActivity());
    }

    /**
     * A PK found from the lobby (gtype 3 tile, start, the socket's match): answers the game screen's intent.
     * The two members sign in first (enemy, then me: the stand-in's result goes to the smaller id).
     */
    static Intent pkGame() throws Exception {
        // A fresh home screen is built on each call, so the tile click comes from the current
        // member's lobby.
        Intent pk = clickTile(home(), "3");
        StartPKActivity start = Robolectric.buildActivity(StartPKActivity.class, pk).setup().get();
        start.findViewById(R.id.tv_start_match).performClick();
        // Waits until the socket's match makes StartPKActivity start the game screen.
        Intent game = await(() -> shadowOf(start).getNextStartedActivity());
        assertNotNull(game);
        return game;
    }

    /** The first view of the type under the root. */
    static <V extends View> V find(View root, Class<V> type) {
        // The search is pre-order and depth first: the root itself is checked before its children,
        // in child order.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown text view under the root with exactly this text. */
    static TextView text(View root, String text) {
        // Only the exact text is compared, with no visibility check. TextView subclasses such as
        // Button match too.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
