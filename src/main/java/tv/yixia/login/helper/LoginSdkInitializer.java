/*
 * Registers the Weibo SDK with the app context and sends login-click and incomplete-profile counts
 * to Umeng. Every count passes through report, which drops it while the shared enabled flag is
 * false. The flag starts true and keeps its last set value for the life of the process.
 */
package tv.yixia.login.helper;

import android.content.Context;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import tv.garvoza.base.util.AppContextHolder;
import tv.yixia.share.umeng.UmengUtil;

/**
 * Sets up the sign-in SDKs (at the app's start, SdkInitializer), and counts the login clicks.
 */
public class LoginSdkInitializer {
    private static boolean enabled = true;

    public static void init() {
        Context context = AppContextHolder.getInstance().getContext();
        // Uses whatever context AppContextHolder holds at the moment init is called.
        WbSdk.install(context, new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://auth.example/wb/login_back",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,"
                        + "statuses_to_me_read,follow_app_official_microblog,invitation_write"));
    }

    /**
     * Whether the login counts are sent; the profile screen turns them on only when it is part of a registration.
     */
    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * A third-party login (5 WeChat, 4 Weibo, 2 QQ) whose member still has no nickname or avatar.
     */
    public static void reportProfileIncomplete(int loginType) {
        report("ProfileIncomplete", String.valueOf(loginType));
    }

    public static void reportWeiboLoginClick() {
        report("LoginClick", "weibo");
    }

    public static void reportWeixinLoginClick() {
        report("LoginClick", "weixin");
    }

    public static void reportQqLoginClick() {
        report("LoginClick", "qq");
    }

    /**
     * Also sends nothing when the holder gives no context, because UmengUtil skips a null context.
     */
    private static void report(String event, String label) {
        if (enabled) {
            UmengUtil.reportToUmengByType(AppContextHolder.getInstance().getContext(), event, label);
        }
    }
}
