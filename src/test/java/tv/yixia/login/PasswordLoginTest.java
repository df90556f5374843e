/*
 * Drives the password login screen against the local API server, using a new member whose password
 * is set before the screen starts. One test types a wrong password and reads the dialog's text
 * views in tree order, then clicks one and checks that the SMS screen starts with the phone
 * number. The other repeats wrong passwords until the image code row shows, then logs in with the
 * right password and a code. Both tests share the setUp member and screen, and waitFor pumps the
 * main looper between steps.
 */
package tv.yixia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import loopback.ApiServer;
import loopback.Store;
import tv.garvoza.base.bean.MemberBean;
import tv.yixia.login.activity.LoginByPhoneNumberActivity;
import tv.yixia.login.activity.LoginRegistChangeActivity;

/**
 * Password login, opened by its manifest entry: a wrong password gets the screen's dialog with the server's
 * message, whose button goes on to SMS login; after three wrong ones the screen asks for the image code.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    private Store.Member member;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        // The number is built from the clock so that runs get differing phones. nanoTime modulo
        // 100000000 leaves at most eight digits after the prefix.
        member = ApiServer.store.newMember("139" + (System.nanoTime() % 100000000));
        member.password = "secret1";
        // The screen is set up before the phone is typed, so each test starts with the phone
        // filled and the password empty.
        screen = Robolectric.buildActivity(LoginByPhoneNumberActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.phone_edit)).setText(member.phone);
    }

    @Test
    public void wrongPasswordOffersSmsLogin() throws Exception {
        ((EditText) screen.findViewById(R.id.password_edit)).setText("wrong12");
        screen.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        List<TextView> texts = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        // texts collects views depth-first, so index 0 is the dialog's message and index 2 is the
        // view that leads to SMS login.
        assertEquals("密码不对，可以用短信验证码登录", texts.get(0).getText().toString());
        texts.get(2).performClick();
        assertEquals(LoginRegistChangeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The SMS screen must get the same phone in its phone_number extra, so the user need not
        // type it again.
        assertEquals(member.phone, shadowOf(screen).getNextStartedActivity().getStringExtra("phone_number"));
    }

    @Test
    public void thirdWrongPasswordAsksForTheImageCode() throws Exception {
        View codeRow = screen.findViewById(R.id.rl_verification_code);
        ((EditText) screen.findViewById(R.id.password_edit)).setText("wrong12");
        // Stops as soon as the code row shows, with at most four tries. Waiting for ok_btn to be
        // clickable again lets each request finish before the next click.
        for (int i = 0; i < 4 && codeRow.getVisibility() != View.VISIBLE; i++) {
            screen.findViewById(R.id.ok_btn).performClick();
            waitFor(() -> screen.findViewById(R.id.ok_btn).isClickable());
        }
        assertEquals(View.VISIBLE, codeRow.getVisibility());
        ((EditText) screen.findViewById(R.id.password_edit)).setText("secret1");
        // With the code row shown but empty, the right password alone gets a toast instead of a
        // login.
        screen.findViewById(R.id.ok_btn).performClick();
        assertEquals(screen.getString(R.string.YXLOCALIZABLESTRING_2419), SmsLoginTest.toastText());

        ((EditText) screen.findViewById(R.id.security_code_edit)).setText("ab12");
        screen.findViewById(R.id.ok_btn).performClick();
        // With the image code filled in, the login goes through and the screen finishes with OK,
        // setting the member as logged in.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(member.memberid, MemberBean.getInstance().getMemberid());
        assertTrue(MemberBean.isLogin());
    }

    /**
     * Walks the tree depth-first, appending each TextView in child order and descending only into
     * ViewGroups. It fills and returns the same list it was given.
     */
    private static List<TextView> texts(View view, List<TextView> into) {
        if (view instanceof TextView) {
            into.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /**
     * Polls up to 200 times, each time sleeping 25 ms and idling the main looper, about five
     * seconds. It returns silently on timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
