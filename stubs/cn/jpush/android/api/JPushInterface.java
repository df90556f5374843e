/* Stand-in for the JPush SDK (cn.jpush.android.api), whose old API is not served by Maven Central. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Set-up calls. A custom message reaches the app as a broadcast of ACTION_MESSAGE_RECEIVED with the
 * text under EXTRA_MESSAGE and the extras JSON under EXTRA_EXTRA.
 */
public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debugMode;
    private static String alias;
    private static final Map<Integer, BasicPushNotificationBuilder> BUILDERS = new HashMap<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Empty here, where JPush's init starts its push service.
     */
    public static void init(Context context) {
    }

    /** Keeps the alias and reports success. */
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        // Success is reported at once on the caller's thread; JPush answers later, once its server
        // replies.
        if (callback != null) {
            callback.gotResult(0, newAlias, null);
        }
    }

    public static String getAlias() {
        return alias;
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        BUILDERS.put(id, builder);
    }
}
