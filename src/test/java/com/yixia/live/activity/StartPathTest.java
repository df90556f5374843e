/*
 * Checks the app's launch path under Robolectric, using the ShadowYiXiaSDK shadow and a plain
 * Application. Each test initializes the app context holder and preferences and points the API
 * server at a local address. It then drives SplashActivity or PrepareActivity and reads the
 * intents they start from the shadow activity. The deep link passed in must survive each hop
 * unchanged. The stored-member test signs in through MemberBean.login before PrepareActivity is
 * built and signs out again at its end.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.valvivio.framework.ApiConfig;
import com.valvivio.framework.account.UserSession;
import com.yixia.base.ShadowYiXiaSDK;
import com.yixia.base.prefs.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.AppContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: splash → PrepareActivity → sign-in for a new user, or straight to the home screen for a
 * member signed in before (stored as MemberBean.login stores it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowYiXiaSDK.class)
public class StartPathTest {
    /**
     * Kept as class-name strings and compared with the started intent's component class name.
     */
    private static final String LOGIN = "tv.yixia.login.activity.LoginActivity";
    private static final String INDEX = "com.yixia.live.activity.IndexActivity";

    @Before
    public void setUp() {
        // Initialized in every test's setup, before any activity is built.
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        PreferenceHelper.init(app);
        ApiConfig.setServer("http://127.0.0.1:9");
    }

    @Test
    public void splashJumpsToPrepareWithTheDeepLink() {
        Uri link = Uri.parse("xktv://jump?type=1");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent().setData(link)).setup().get();
        // Nothing starts during setup; the jump waits on a delayed main-looper task.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing 1500 ms of looper time runs that delayed task without waiting in real time.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrepareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newUserSignsInFirstThenReachesHome() {
        Uri link = Uri.parse("xktv://jump?type=2");
        Activity prepare = Robolectric.buildActivity(PrepareActivity.class, new Intent().setData(link)).setup().get();
        ShadowActivity shadow = shadowOf(prepare);
        // For a new user, PrepareActivity starts the login screen for a result and stays open.
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LOGIN, login.intent.getComponent().getClassName());
        assertFalse(prepare.isFinishing());

        // Feeding RESULT_OK back as the login's answer makes PrepareActivity start the home screen
        // with the same link and then finish.
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        Intent home = shadow.getNextStartedActivity();
        assertEquals(INDEX, home.getComponent().getClassName());
        assertEquals(link, home.getData());
        assertTrue(prepare.isFinishing());
    }

    @Test
    public void cancelledSignInClosesTheApp() {
        Activity prepare = Robolectric.buildActivity(PrepareActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(prepare);
        // After a cancelled login, every activity started afterwards is drained from the shadow,
        // and none may be the home screen.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        for (Intent started = shadow.getNextStartedActivity(); started != null; started = shadow.getNextStartedActivity()) {
            assertFalse(INDEX.equals(started.getComponent().getClassName()));
        }
        assertTrue(prepare.isFinishing());
    }

    @Test
    public void storedMemberGoesStraightHome() {
        // Parsed from JSON before MemberBean.login, which must fill UserSession and hand the token
        // to the SDK, as the next three checks prove.
        MemberBean member = new com.google.gson.Gson().fromJson("{\"memberid\":42,\"accesstoken\":\"tok\",\"nickname\":\"n\"}", MemberBean.class);
        MemberBean.login(member);
        assertTrue(UserSession.isLoggedIn());
        assertEquals(42L, UserSession.getMember().getId());
        assertEquals("tok", ShadowYiXiaSDK.value("token"));

        // Built after login, so PrepareActivity skips sign-in and starts the home screen directly.
        Activity prepare = Robolectric.buildActivity(PrepareActivity.class).setup().get();
        Intent home = shadowOf(prepare).getNextStartedActivity();
        assertEquals(INDEX, home.getComponent().getClassName());

        // Signed out at the end, and the checks prove both MemberBean and UserSession report no
        // member afterwards.
        MemberBean.logout();
        assertFalse(MemberBean.isLogin());
        assertFalse(UserSession.isLoggedIn());
    }
}
