/*
 * Checks CheckAuthActivity's silent sign-in. signedInAtHome stores a member, runs IndexActivity so
 * its id and token are saved for the SDK screens, and clears LoginGuard.currentUser. Each test
 * then opens CheckAuthActivity, and waitFor advances the main looper until the activity finishes.
 * A valid saved token must give RESULT_OK, with that member current and logged in. A token the
 * server does not know must give RESULT_CANCELED and no login.
 */
package com.yixia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.LoginGuard;
import com.yixia.xiaokaxiu.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import com.yixia.live.activity.IndexActivity;

import loopback.Store;
import start.StoredMember;

/**
 * With a member's id and token saved for the SDK screens by the home screen (SdkManager.saveSession), CheckAuthActivity (opened by its manifest
 * entry) signs that member in again with them at /member/api/sdk_login, and refuses a token the server doesn't know.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CheckAuthTest {

    @Test
    public void savedSessionSignsTheMemberInSilently() throws Exception {
        Store.Member stored = signedInAtHome();
        // setup() runs create, start and resume, so the activity's sign-in is under way before the
        // wait begins.
        Activity auth = Robolectric.buildActivity(CheckAuthActivity.class).setup().get();
        waitFor(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals(stored.memberid, AppConfig.getCurrentMemberId());
        assertTrue(LoginGuard.isLoggedIn());
    }

    @Test
    public void unknownTokenIsRefused() throws Exception {
        Store.Member stored = signedInAtHome();
        // Overwrites what the home screen saved: same member id, but a token the server never
        // issued.
        SdkManager.getInstance().saveSession(String.valueOf(stored.memberid), "stale");
        Activity auth = Robolectric.buildActivity(CheckAuthActivity.class).setup().get();
        waitFor(auth::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).getResultCode());
        assertFalse(LoginGuard.isLoggedIn());
    }

    /** A member stored by an earlier run whose home screen saved its id and token for the SDK screens. */
    private static Store.Member signedInAtHome() throws Exception {
        Store.Member stored = StoredMember.store("13900003333");
        Robolectric.buildActivity(IndexActivity.class).setup();
        LoginGuard.currentUser = null; // a static left by the previous test of this JVM
        return stored;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each sleeping 25 ms for other threads and moving the main looper's
        // clock on by 100 ms so delayed posts run; after that it returns and the caller's
        // assertions report the state.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}
