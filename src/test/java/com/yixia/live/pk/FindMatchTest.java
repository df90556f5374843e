/*
 * Drives the find-match screen through the same path a push takes: ArouseActivity on a zhw deep
 * link, then GetPushInfoActivity, then FindMatchActivity. Each screen is built from the intent its
 * predecessor recorded. Match history is seeded by posting match and pk_result calls straight to
 * the ApiServer. The sex and age filters are read back from PreferenceHelper to check what the
 * push or the dialog stored. The main state between the steps is ApiServer.store, the members and
 * matches, plus the signed-in member that Steps sets up.
 */
package com.yixia.live.pk;

import static com.yixia.live.pk.Steps.await;
import static com.yixia.live.pk.Steps.home;
import static com.yixia.live.pk.Steps.post;
import static com.yixia.live.pk.Steps.signIn;
import static com.yixia.live.pk.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.prefs.PreferenceHelper;
import com.yixia.live.activity.ArouseActivity;
import com.yixia.live.activity.FindMatchActivity;
import com.yixia.live.activity.GetPushInfoActivity;
import com.yixia.live.adapter.LastMatchFriendAdapter;
import com.yixia.live.view.FoundMatchSucceedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import loopback.ApiServer;
import loopback.Store;
import tv.garvoza.live.R;

/**
 * Find match, opened by a push (type 201): lists the members played before (match_history) with the games won or
 * lost against each, keeps the sex filter chosen in its dialog, and a search under that filter finds the member the
 * stand-in picks for it.
 * With a filter nobody meets (push type 204 with the filter) the stand-in finds no one and the search ends.
 */
@RunWith(RobolectricTestRunner.class)
public class FindMatchTest {

    @Test
    public void historyFilterAndMatch() throws Exception {
        // Sex values are set on the store's members after sign-in: the boy gets 1 and the girl
        // gets 2. The filter search later picks between them by these values.
        Store.Member boy = signIn("13800000011");
        boy.sex = 1;
        Store.Member girl = signIn("13800000012");
        girl.sex = 2;
        // Signed in last, so this member is the one the app and the posts act as.
        Store.Member me = signIn("13800000010");
        // Created only in the store and never signed in, so the current member stays "me".
        Store.Member newcomer = ApiServer.store.newMember("13800000015");
        // Earlier PKs played to their result: lost to the boy, then won against the newcomer (the stand-in's
        // result goes to the smaller id).
        for (Store.Member enemy : new Store.Member[]{boy, newcomer}) {
            // The match_id from this reply is what the pk_result call below plays to its result.
            String matchId = post("/game_shop/games_match/match", "game_id", "1001", "target_member_id",
                    String.valueOf(enemy.memberid)).get("match_id").getAsString();
            post("/game_shop/games_match/pk_result", "game_id", "1001", "match_id", matchId);
        }
        // The home screen is opened before the deep link, so the lobby and its match socket exist
        // when the push screens start.
        home();

        // Each push screen only records the next intent. The chain is rebuilt by hand from
        // shadowOf(...).getNextStartedActivity() at every step.
        ArouseActivity arouse = Robolectric.buildActivity(ArouseActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zhw://jump?type=201"))).setup().get();
        Intent push = shadowOf(arouse).getNextStartedActivity();
        assertEquals(GetPushInfoActivity.class.getName(), push.getComponent().getClassName());
        GetPushInfoActivity router = Robolectric.buildActivity(GetPushInfoActivity.class, push).setup().get();
        Intent find = shadowOf(router).getNextStartedActivity();
        assertEquals(FindMatchActivity.class.getName(), find.getComponent().getClassName());
        FindMatchActivity screen = Robolectric.buildActivity(FindMatchActivity.class, find).setup().get();

        RecyclerView history = screen.findViewById(android.R.id.list);
        LastMatchFriendAdapter adapter = (LastMatchFriendAdapter) history.getAdapter();
        // getMatchFriend answers null past the loaded rows, so polling position 1 waits until both
        // history rows are present.
        assertNotNull(await(() -> adapter.getMatchFriend(1)));
        // The newcomer was played second but sits at row 0, so the history lists the later match
        // first.
        assertEquals(newcomer.memberid, adapter.getMatchFriend(0).getMember_id());
        String him = screen.getString(R.string.FindMatchA_sex_man);
        // The history shows one win line and one loss line, each formatted with the sex_man label
        // and a count of "1".
        assertNotNull(await(() -> text(history, String.format(screen.getString(R.string.FindMatchA_score_win), him, "1"))));
        assertNotNull(text(history, String.format(screen.getString(R.string.FindMatchA_score_faile), him, "1")));

        TextView filter = screen.findViewById(R.id.tv_choice_factor);
        // Clicking the filter opens its dialog inside the fl_match_sucess overlay. The same
        // overlay later hosts the FoundMatchSucceedView.
        filter.performClick();
        ViewGroup overlay = screen.findViewById(R.id.fl_match_sucess);
        text(overlay, "女生").performClick();
        text(overlay, screen.getString(R.string.live_confirm)).performClick();
        // The overlay is empty once the dialog closes. The await result is not asserted here; the
        // preference checks below confirm the choice.
        await(() -> overlay.getChildCount() == 0);
        // The default of 3 is returned only when the key is absent, so reading 2 proves the
        // dialog's choice was written.
        assertEquals(2L, PreferenceHelper.getInstance().getLong("filter_sex", 3L));
        assertEquals(String.format(screen.getString(R.string.FindMatchA_filter_text_one), "女生"), filter.getText().toString());

        // The start button lives in fl_match_anim, not in the overlay.
        text(screen.findViewById(R.id.fl_match_anim), screen.getString(R.string.live_match_start)).performClick();
        // The lambda answers the view only when the overlay's first child is a
        // FoundMatchSucceedView. Any other child yields null and polling goes on.
        FoundMatchSucceedView found = await(() -> overlay.getChildCount() > 0 && overlay.getChildAt(0) instanceof FoundMatchSucceedView
                ? (FoundMatchSucceedView) overlay.getChildAt(0) : null);
        assertNotNull(found);
        // Under filter_sex 2 the match found is the girl, the only member given sex 2 in this
        // test.
        assertTrue(text(found, girl.nickname) != null);
    }

    @Test
    public void filterNobodyMeetsEndsWithNoMatch() throws Exception {
        // A member with sex 2 is signed in first. The second signIn becomes the app's member.
        signIn("13800000014").sex = 2;
        signIn("13800000013");
        home();
        // A push for a particular kind of member (type 204): boys younger than me; the stand-in has none.
        ArouseActivity arouse = Robolectric.buildActivity(ArouseActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zhw://jump?type=204&dataStr=1,2"))).setup().get();
        GetPushInfoActivity router = Robolectric.buildActivity(GetPushInfoActivity.class,
                shadowOf(arouse).getNextStartedActivity()).setup().get();
        FindMatchActivity screen = Robolectric.buildActivity(FindMatchActivity.class,
                shadowOf(router).getNextStartedActivity()).setup().get();
        // From dataStr "1,2", the first value lands in filter_sex and the second in filter_age.
        // The defaults 3 and 4 differ from both, so each read proves a stored value.
        assertEquals(1L, PreferenceHelper.getInstance().getLong("filter_sex", 3L));
        assertEquals(2L, PreferenceHelper.getInstance().getLong("filter_age", 4L));

        ViewGroup anim = screen.findViewById(R.id.fl_match_anim);
        text(anim, screen.getString(R.string.live_match_start)).performClick();
        // A failed search shows live_match_none inside the anim frame. It never adds a
        // FoundMatchSucceedView to fl_match_sucess.
        assertNotNull(await(() -> text(anim, screen.getString(R.string.live_match_none))));
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.fl_match_sucess)).getChildCount());
    }
}
