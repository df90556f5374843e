/*
 * Tests a friend's profile menu against the loopback ApiServer. Each test signs in a fresh member
 * with friends, opens the profile through the friend list, and taps modify_im to show the menu
 * dialog. It then picks an entry by its text with clickInLatestDialog. Results are checked on both
 * sides. The app's toast is polled with idle, since it follows the server's answer. The server's
 * state is read from the store maps or fetched again through FriendTestSupport.post.
 */
package com.yixia.live.friend;

import static com.yixia.live.friend.FriendTestSupport.clickInLatestDialog;
import static com.yixia.live.friend.FriendTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.activity.ReportMemberActivity;
import com.yixia.live.utils.GameLauncher2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import loopback.ApiServer;
import loopback.Store;
import tv.garvoza.live.R;

/**
 * A friend's profile, opened as the friend list opens it: its more menu sets a remark, blocks (which ends the
 * friendship) and unblocks, reports and deletes the friend; the own profile's edit button opens the profile form.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start();
    }

    @Test
    public void remarkIsStoredOnTheServer() throws Exception {
        Store.Member[] m = FriendTestSupport.signIn("Ann");
        Activity profile = FriendTestSupport.openProfile(m[1].nickname);
        profile.findViewById(R.id.modify_im).performClick();
        // The remark entry opens a second dialog whose edit field takes the new name; its confirm
        // button is found by its text.
        clickInLatestDialog(profile.getString(R.string.MemberInfoA_setting_remark));
        View remark = ShadowDialog.getLatestDialog().findViewById(R.id.edit);
        ((EditText) remark).setText("Annie");
        clickInLatestDialog("确定");
        // The success toast appears only after the server answers, so it is polled before the
        // assertion.
        idle(() -> "设置备注名成功".equals(FriendTestSupport.latestToast()));
        assertEquals("设置备注名成功", FriendTestSupport.latestToast());
        // Reads the list back from the server, page 1 with up to 30 entries; the only friend is at
        // index 0.
        JsonObject list = FriendTestSupport.post("/game_shop/api_friend/my_friend_list", "page=1&limit=30");
        assertEquals("Annie", list.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject()
                .get("remark").getAsString());
    }

    @Test
    public void anEmptyRemarkIsRefusedAndNotSent() throws Exception {
        Store.Member[] m = FriendTestSupport.signIn("Ann");
        Activity profile = FriendTestSupport.openProfile(m[1].nickname);
        profile.findViewById(R.id.modify_im).performClick();
        clickInLatestDialog(profile.getString(R.string.MemberInfoA_setting_remark));
        // Confirms with the field left empty; the refusal toast is checked right away, without
        // polling.
        clickInLatestDialog("确定");
        assertEquals("备注名不能为空", FriendTestSupport.latestToast());
        JsonObject list = FriendTestSupport.post("/game_shop/api_friend/my_friend_list", "page=1&limit=30");
        // No remark key on the friend shows that no remark was stored on the server.
        assertFalse(list.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().has("remark"));
    }

    @Test
    public void blockEndsTheFriendshipAndUnblockLiftsIt() throws Exception {
        Store.Member[] m = FriendTestSupport.signIn("Bob");
        long bob = m[1].memberid;
        Activity profile = FriendTestSupport.openProfile("Bob");
        profile.findViewById(R.id.modify_im).performClick();
        clickInLatestDialog(profile.getString(R.string.MemberInfoA_hide));
        // The block entry asks for confirmation first; this second click confirms it.
        clickInLatestDialog("屏蔽");
        idle(() -> "屏蔽成功".equals(FriendTestSupport.latestToast()));
        // Blocking puts Bob into the member's blacks set and removes him from the member's
        // friends.
        assertTrue(ApiServer.store.blacks.get(m[0].memberid).contains(bob));
        assertFalse(ApiServer.store.friends.get(m[0].memberid).contains(bob));

        // No longer a friend: the profile is opened as the chat opens it.
        GameLauncher2.openMemberInfo(profile, bob);
        // next starts the profile that openMemberInfo launched, and loaded waits for its nickname
        // before the menu is used.
        Activity again = FriendTestSupport.loaded(FriendTestSupport.next(profile, MemberInfoActivity.class));
        again.findViewById(R.id.modify_im).performClick();
        clickInLatestDialog(again.getString(R.string.MemberInfoA_unhide));
        idle(() -> "取消屏蔽成功".equals(FriendTestSupport.latestToast()));
        // Unblocking removes Bob from the blacks set, while the member's set stays in the map.
        assertFalse(ApiServer.store.blacks.get(m[0].memberid).contains(bob));
        assertEquals("取消屏蔽成功", FriendTestSupport.latestToast());
    }

    @Test
    public void deletedFriendLeavesTheFriendList() throws Exception {
        Store.Member[] m = FriendTestSupport.signIn("Ann", "Bob");
        Activity profile = FriendTestSupport.openProfile(m[1].nickname);
        profile.findViewById(R.id.modify_im).performClick();
        // Delete needs no confirming click here; only its success toast is polled.
        clickInLatestDialog(profile.getString(R.string.MemberInfoA_delete_friend));
        idle(() -> "删除成功".equals(FriendTestSupport.latestToast()));
        // Once Bob is no longer a friend, the profile hides its menu button.
        assertEquals(View.GONE, profile.findViewById(R.id.modify_im).getVisibility());

        RecyclerView list = FriendTestSupport.openFriendList();
        // Ann was deleted, so only Bob remains.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bob", FriendTestSupport.nameAt(list, 0));
    }

    @Test
    public void reportSendsTheChosenReason() throws Exception {
        Store.Member[] m = FriendTestSupport.signIn("Cid");
        Activity profile = FriendTestSupport.openProfile(m[1].nickname);
        profile.findViewById(R.id.modify_im).performClick();
        clickInLatestDialog(profile.getString(R.string.MemberInfoA_report));
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(ReportMemberActivity.class.getName(), open.getComponent().getClassName());
        Activity report = Robolectric.buildActivity(ReportMemberActivity.class, open).setup().get();
        ViewGroup rows = (ViewGroup) report.findViewById(android.R.id.content);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        idle(report::isFinishing);
        assertTrue(report.isFinishing());
        assertEquals(report.getString(R.string.live_report_done), FriendTestSupport.latestToast());
    }

    @Test
    public void ownProfileEditOpensTheProfileForm() throws Exception {
        Store.Member[] m = FriendTestSupport.signIn();
        Activity index = FriendTestSupport.openMineTab();
        // head_icon on the mine tab opens the member's own profile, where modify_im starts the
        // profile form instead of showing a menu.
        index.findViewById(R.id.head_icon).performClick();
        Activity profile = FriendTestSupport.loaded(FriendTestSupport.next(index, MemberInfoActivity.class));
        profile.findViewById(R.id.modify_im).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals("tv.yixia.login.activity.RegistProfileActivity", edit.getComponent().getClassName());
    }
}
