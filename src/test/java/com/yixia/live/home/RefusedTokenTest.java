/*
 * Stores a member whose id belongs to one server member and whose token belongs to another, then
 * opens the home screen through HomeScreenTest's helpers. The server refuses the mismatched pair,
 * and the test waits for the home screen to finish. It then checks the toast text, that
 * PrepareActivity was started among the recorded starts, and that MemberBean no longer reports a
 * login.
 */
package com.yixia.live.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.PrepareActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import loopback.ApiServer;
import loopback.Store;
import start.StoredMember;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.live.R;

/**
 * A member stored with another member's token: the server stand-in refuses its requests as a lapsed login, and the
 * home screen signs it out and goes back to the start (a class of its own: earlier home screens of a JVM stay
 * subscribed to the sign-out event).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RefusedTokenTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start();
    }

    @Test
    public void anotherMembersTokenIsRefusedAndTheAppGoesBackToTheStart() throws Exception {
        Store.Member stored = new Store.Member();
        stored.memberid = ApiServer.store.newMember("13800000015").memberid;
        // Two real members are created so that the id and the token are each valid alone but do
        // not belong together.
        stored.accesstoken = ApiServer.store.newMember("13800000016").accesstoken;
        StoredMember.write(stored);
        IndexActivity home = HomeScreenTest.home(null);
        HomeScreenTest.waitFor(home::isFinishing);
        assertEquals(home.getString(R.string.YXLOCALIZABLESTRING_1986), tv.yixia.login.SmsLoginTest.toastText());
        Intent next = shadowOf(home).getNextStartedActivity();
        // Starts without a component, or to other screens, are skipped until PrepareActivity's
        // start; none leaves next null and fails below.
        while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(PrepareActivity.class.getName()))) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(next);
        assertFalse(MemberBean.isLogin());
    }
}
