/*
 * Runs the SMS login path from the start screen to the home screen against the local API server.
 * It also makes smaller checks of the SMS screen and the login screen's constellation pick.
 * smsLogin chains the activities by hand: each screen's started intent is read from its shadow,
 * the next screen is built from it, and results are passed back with receiveResult in reverse
 * order. The code typed is the one the server recorded for that phone. toastText is public because
 * PasswordLoginTest reads toasts through it too.
 */
package tv.yixia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.yixia.base.ShadowYiXiaSDK;
import com.yixia.base.bean.DeviceBean;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.PrepareActivity;
import com.yixia.live.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import loopback.ApiServer;
import loopback.Store;
import start.StoredMember;
import tv.garvoza.base.bean.MemberBean;
import tv.yixia.login.activity.LoginActivity;
import tv.yixia.login.activity.LoginRegistChangeActivity;

/**
 * A new user picks phone login on the sign-in screen of the start, gets a code from the server stand-in, logs in
 * with it, has the profile filled and reaches the home screen; after a stored member signs out, only the next
 * member's token goes out. The profile fill's constellation rests on the sign-in screen's tables.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    @Test
    public void codeTheServerSentLogsInAndReachesHome() throws Exception {
        ApiServer.start();
        smsLogin("13900001111");
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void afterSigningOutOnlyTheNextMembersTokenIsSent() throws Exception {
        Store.Member first = StoredMember.store("13900001112");
        Robolectric.buildActivity(IndexActivity.class).setup();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((android.view.ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DeviceBean.getInstance().toString().contains(first.accesstoken));

        Store.Member second = smsLogin("13900001113");
        assertTrue(DeviceBean.getInstance().toString().contains(second.accesstoken));
        assertFalse(DeviceBean.getInstance().toString().contains(first.accesstoken));
        // The token handed to the SDK shadow must be the second member's.
        assertEquals(second.accesstoken, ShadowYiXiaSDK.value("token"));
    }

    /** From the start through the SMS login with the code the server sent, to the home screen; answers the member. */
    private static Store.Member smsLogin(String phone) throws Exception {
        PrepareActivity prepare = Robolectric.buildActivity(PrepareActivity.class).setup().get();
        // The start screen starts login for a result. Its intent is kept so that the OK result can
        // be handed back at the end.
        ShadowActivity.IntentForResult toLogin = shadowOf(prepare).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        login.findViewById(R.id.login_by_phone_btn).performClick();
        ShadowActivity.IntentForResult toSms = shadowOf(login).getNextStartedActivityForResult();
        Activity sms = Robolectric.buildActivity(LoginRegistChangeActivity.class, toSms.intent).setup().get();

        ((EditText) sms.findViewById(R.id.phone_edit)).setText(phone);
        sms.findViewById(R.id.send_security_code_btn).performClick();
        // Waits first until the store holds a code for this phone, then for a toast, because both
        // arrive only after the request.
        waitFor(() -> ApiServer.store.smsCodes.containsKey(phone));
        waitFor(() -> toastText() != null);
        assertEquals(sms.getString(R.string.YXLOCALIZABLESTRING_38), toastText());
        ((EditText) sms.findViewById(R.id.security_code_edit)).setText(ApiServer.store.smsCodes.get(phone));
        sms.findViewById(R.id.btn_login_status).performClick();
        waitFor(sms::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());

        // Passes the SMS screen's OK to the login screen by hand. The login screen must then
        // finish with OK on its own.
        shadowOf(login).receiveResult(toSms.intent, Activity.RESULT_OK, null);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Store.Member stored = ApiServer.store.memberByPhone(phone);
        assertEquals(stored.memberid, MemberBean.getInstance().getMemberid());
        assertEquals(stored.accesstoken, MemberBean.getInstance().getAccesstoken());
        // A nonzero stored birthday shows that the profile fill ran during login.
        assertTrue(stored.birthday != 0);

        shadowOf(prepare).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
        Intent next = shadowOf(prepare).getNextStartedActivity();
        // Skips other started intents until IndexActivity. If none is left, the loop stops on null
        // and the assertion below fails.
        while (next != null && !"com.yixia.live.activity.IndexActivity".equals(next.getComponent().getClassName())) {
            next = shadowOf(prepare).getNextStartedActivity();
        }
        assertTrue(next != null && prepare.isFinishing());
        return stored;
    }

    @Test
    public void emptyPhoneShowsTheScreensMessage() {
        // Built without an intent, so the phone field is empty when the login button is clicked.
        Activity activity = Robolectric.buildActivity(LoginRegistChangeActivity.class).setup().get();
        activity.findViewById(R.id.btn_login_status).performClick();
        assertEquals(activity.getString(R.string.YXLOCALIZABLESTRING_478), toastText());
    }

    @Test
    public void profileFillConstellationFollowsTheBoundaryDays() {
        LoginActivity login = new LoginActivity();
        // 10 October is before the 24th, the boundary of October, so it is Libra; 24 October is Scorpio.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.YXLOCALIZABLESTRING_1772), login.pickLabel(10, 10));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.YXLOCALIZABLESTRING_1773), login.pickLabel(10, 24));
    }

    /** The text of the last toast; the app's one toast shows its text in a custom view. */
    public static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            // Gives null when no toast has been shown.
            return null;
        }
        android.view.View view = toast.getView();
        // With a custom view, the first direct TextView child holds the text. Otherwise the
        // shadow's recorded text is returned.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof android.widget.TextView) {
                    return ((android.widget.TextView) group.getChildAt(i)).getText().toString();
                }
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Polls up to 200 times, 25 ms apart with a main looper idle each time, about five seconds,
     * and returns silently.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
