package tv.yixia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.yixia.base.network.ApiConfig;
import com.yixia.base.prefs.DebugToolInitializer;
import com.yixia.base.prefs.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.AppContextHolder;
import tv.yixia.login.activity.LoginActivity;
import tv.yixia.login.activity.LoginRegistChangeActivity;

/**
 * The SMS login screen asks the account server for a code, then logs in with it; the login type
 * saved afterwards and the profile fill's constellation rest on the login screen's tables.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class SmsLoginTest {
    private HttpServer server;
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        DebugToolInitializer.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            calls.add(path + "?" + body);
            String reply;
            int status = 200;
            if (path.equals("/user/logic/send_sms")) {
                reply = "{\"result\":10000,\"msg\":\"\",\"data\":{}}";
            } else if (path.equals("/user/logic/sms_login")) {
                reply = "{\"result\":10000,\"msg\":\"\",\"data\":{\"memberid\":20001,\"nickname\":\"ann\","
                        + "\"accesstoken\":\"tok1\",\"openLoginFirst\":0}}";
            } else {
                status = 404;
                reply = "{}";
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        ApiConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        ApiConfig.altBaseUrl = "";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void codeSentThenLoginLogsTheMemberIn() throws Exception {
        ActivityController<LoginRegistChangeActivity> controller = Robolectric.buildActivity(LoginRegistChangeActivity.class).setup();
        Activity activity = controller.get();
        ((EditText) activity.findViewById(R.id.phone_edit)).setText("13900001111");
        activity.findViewById(R.id.send_security_code_btn).performClick();
        waitFor(() -> toastText() != null);
        assertEquals(activity.getString(R.string.YXLOCALIZABLESTRING_38), toastText());
        assertTrue(calls.toString(), calls.toString().contains("/user/logic/send_sms?") && calls.toString().contains("type=1"));

        ((EditText) activity.findViewById(R.id.security_code_edit)).setText("1234");
        activity.findViewById(R.id.btn_login_status).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(20001, MemberBean.getInstance().getMemberid());
        assertEquals("tok1", MemberBean.getInstance().getAccesstoken());
    }

    @Test
    public void emptyPhoneShowsTheScreensMessage() {
        Activity activity = Robolectric.buildActivity(LoginRegistChangeActivity.class).setup().get();
        activity.findViewById(R.id.btn_login_status).performClick();
        assertEquals(activity.getString(R.string.YXLOCALIZABLESTRING_478), toastText());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void profileFillConstellationFollowsTheBoundaryDays() {
        LoginActivity login = new LoginActivity();
        // 10 October is before the 24th, the boundary of October, so it is Libra; 24 October is Scorpio.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.YXLOCALIZABLESTRING_1772), login.pickLabel(10, 10));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.YXLOCALIZABLESTRING_1773), login.pickLabel(10, 24));
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The text of the last toast; the app's one toast shows its text in a custom view. */
    static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        android.view.View view = toast.getView();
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

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
