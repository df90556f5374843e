/*
 * Writes login facts to the shared PreferenceHelper store under fixed keys: the login way and
 * type, a logged-in flag, and the member id with its access token. Login errors go to
 * EventReporter instead.
 */
package tv.yixia.login.helper;

import android.content.Context;

import com.yixia.base.prefs.PreferenceHelper;
import com.yixia.base.report.EventReporter;

/**
 * Remembers how and as whom the user last logged in on this device.
 */
public class LoginStore {

    public static void saveLoginWay(String loginWay) {
        PreferenceHelper.getInstance().putString("login_way", loginWay);
    }

    /**
     * The way of the login: 3 for a phone, otherwise the third-party type.
     */
    public static void saveLoginType(Context context, int loginType) {
        PreferenceHelper.getInstance().putInt("login_type", loginType);
    }

    public static void markLoggedIn(Context context) {
        PreferenceHelper.getInstance().putBoolean("logged_in", true);
    }

    public static void saveToken(String memberId, String accessToken) {
        PreferenceHelper.getInstance().putString("login_memberid", memberId);
        PreferenceHelper.getInstance().putString("login_accesstoken", accessToken);
    }

    /**
     * The type is part of the event name, so errors of types 3 and 5 are reported as separate
     * events, for example "login error 3".
     */
    public static void logLoginError(String error, int loginType) {
        EventReporter.error("login error " + loginType, error);
    }
}
