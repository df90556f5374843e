// Stand-in for the native library "yixia" that com.yixia.base.YiXiaSDK loads (libyixia.so, not available
// here): a Robolectric shadow of YiXiaSDK. It skips the class's System.loadLibrary and keeps what the native
// methods are given (member, token, app id, version, device id, sdk, channel, network, location, key,
// session) in Encrypt.SDK_STATE, where the request signing reads them; value(name) reads them too.
package com.yixia.base;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Map;

@Implements(value = YiXiaSDK.class, isInAndroidSdk = false)
public class ShadowYiXiaSDK {
    private static final Map<String, String> VALUES = Encrypt.SDK_STATE;
    private static boolean initialised;

    /** What the SDK was last given under that name ("member", "token", "appId", ...), or null. */
    public static synchronized String value(String name) {
        return VALUES.get(name);
    }

    private static synchronized void put(String name, String value) {
        if (value == null) {
            VALUES.remove(name);
        } else {
            VALUES.put(name, value);
        }
    }

    /** Between tests; the session stays, as SessionManager (kept for the process) exchanges it only once. */
    @Resetter
    public static synchronized void reset() {
        VALUES.keySet().retainAll(java.util.Collections.singleton("session"));
        initialised = false;
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void init(Context context) {
        initialised = context != null;
    }

    @Implementation
    protected static boolean isNeedInit() {
        return !initialised;
    }

    @Implementation
    protected static boolean updateKey(String key) {
        put("key", key);
        return key != null && !key.isEmpty();
    }

    @Implementation
    protected static boolean updateSession(String session) {
        put("session", session);
        return session != null && !session.isEmpty();
    }

    @Implementation
    protected static void updateDeviceTokenAndType(String deviceToken, String deviceType) {
        put("deviceToken", deviceToken);
        put("deviceType", deviceType);
    }

    @Implementation
    protected static void updateMember(String member) {
        put("member", member);
    }

    @Implementation
    protected static void updateAccessToken(String token) {
        put("token", token);
    }

    @Implementation
    protected static void updateAppId(String appId) {
        put("appId", appId);
    }

    @Implementation
    protected static void updateAppVersion(String version) {
        put("version", version);
    }

    @Implementation
    protected static void updateDeviceId(String deviceId) {
        put("deviceId", deviceId);
    }

    @Implementation
    protected static void updateSdkAndChannel(String sdk, String channel) {
        put("sdk", sdk);
        put("channel", channel);
    }

    @Implementation
    protected static void updateNetwork(String maid, String network) {
        put("maid", maid);
        put("network", network);
    }

    @Implementation
    protected static void updateLocation(String la, String lo) {
        put("latitude", la);
        put("longitude", lo);
    }
}
