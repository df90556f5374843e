/*
 * Each test starts at PrepareActivity, which starts LoginActivity for a result. It then presses
 * one social button, feeds the auth answer back, and checks the signed-in member against the
 * server's Store and the stored preferences. setUp installs the three apps' packages and builds
 * both screens, and tearDown takes the login screen off the EventBus. reachesHome finally hands
 * RESULT_OK back to the start screen and expects it to open IndexActivity and finish.
 */
package tv.yixia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.yixia.base.prefs.PreferenceHelper;
import com.yixia.fungame.wxapi.WXEntryActivity;
import com.yixia.live.activity.PrepareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import loopback.ApiServer;
import loopback.Store;
import tv.garvoza.base.bean.MemberBean;
import tv.yixia.login.activity.LoginActivity;
import tv.yixia.share.oauth.QQAuthActivity;
import tv.yixia.share.oauth.WBAuthActivity;

/**
 * A new user signs in from the start with WeChat, QQ or Weibo through their stand-ins: the social call makes the
 * member on the server, the first-time profile fill stores a birthday there, and the start goes on to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {
    private static final String INDEX = "com.yixia.live.activity.IndexActivity";
    private Application app;
    private PrepareActivity prepare;
    private ShadowActivity.IntentForResult toLogin;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        // Installing these packages makes the PackageManager report the WeChat, QQ and Weibo apps
        // as present on the device.
        for (String name : new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        prepare = Robolectric.buildActivity(PrepareActivity.class).setup().get();
        // The start screen must first start the login for a result; its intent is kept so the same
        // request can be answered later.
        toLogin = shadowOf(prepare).getNextStartedActivityForResult();
        login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
    }

    /** The screen leaves the event bus, so a later test's sign-in answer reaches only that test's screen. */
    @After
    public void tearDown() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(login);
    }

    @Test
    public void weixinSignInFillsTheProfileAndReachesHome() throws Exception {
        login.findViewById(R.id.login_by_wx_btn).performClick();
        // The WeChat answer is read from the application's started activities and built as
        // WXEntryActivity, rather than returned as an activity result.
        Intent answer = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        reachesHome();
    }

    @Test
    public void qqSignInFillsTheProfileAndReachesHome() throws Exception {
        login.findViewById(R.id.login_by_qq_btn).performClick();
        answerFor(QQAuthActivity.class);
        reachesHome();
    }

    @Test
    public void weiboSignInFillsTheProfileAndReachesHome() throws Exception {
        login.findViewById(R.id.login_by_wb_btn).performClick();
        answerFor(WBAuthActivity.class);
        reachesHome();
    }

    /** Runs the sign-in screen LoginActivity started for a result and hands its answer back. */
    private void answerFor(Class<? extends Activity> type) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        Activity auth = Robolectric.buildActivity(type, started.intent).setup().get();
        // The auth screen finishes when its flow ends. Its result code and intent are then
        // delivered to the login screen, as onActivityResult would get them.
        waitFor(auth::isFinishing);
        shadowOf(login).receiveResult(started.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
    }

    private void reachesHome() throws Exception {
        // The login screen finishing marks the end of sign-in, the profile fill included, and it
        // must leave RESULT_OK.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        MemberBean member = MemberBean.getInstance();
        assertTrue(MemberBean.isLogin());
        // The server record is looked up by the member id as text; its token and non-zero birthday
        // must match the local MemberBean.
        Store.Member stored = ApiServer.store.member(String.valueOf(member.getMemberid()));
        assertEquals(stored.accesstoken, member.getAccesstoken());
        assertFalse(member.getNickname().isEmpty());
        assertTrue(stored.birthday != 0);
        assertEquals(stored.birthday, member.getBirthday());
        // the first sign-in is kept like any other: logged in, with the member's token
        assertTrue(PreferenceHelper.getInstance().getBoolean("logged_in", false));
        assertEquals(member.getAccesstoken(), PreferenceHelper.getInstance().getString("login_accesstoken", null));

        // Answering the start screen's kept request with RESULT_OK lets it go on. Intents started
        // before IndexActivity are skipped, and the screen must then be finishing.
        shadowOf(prepare).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
        Intent next = shadowOf(prepare).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(INDEX)) {
            next = shadowOf(prepare).getNextStartedActivity();
        }
        assertTrue(next != null && prepare.isFinishing());
    }

    /**
     * Up to 200 passes of 25 ms, about five seconds, idling the main looper each time. It returns
     * silently on timeout, so the checks that follow decide the outcome.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
