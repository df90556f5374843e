/*
 * Java front for a native library: the static block loads it, initSdk readies the utility library
 * and then the native side, and the public setters pass session, device, channel, network and
 * location values into native code. Empty inputs are either replaced with defaults such as "0" or
 * "unknown" or make the setter return without calling native code, depending on the field.
 * updateKey, updateSession and isNeedInit are native and called directly.
 */
package com.yixia.base;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.utils.Utils;

public class YiXiaSDK {
    static {
        // Runs once when the class is first used; if the library can't be loaded the class fails
        // to initialize and none of these methods can be used.
        System.loadLibrary("yixia");
    }

    /**
     * 初始化sdk
     */
    public static void initSdk(Context context) {
        Utils.init(context);
        init(context);
    }

    /**
     * An empty member is sent as "0"; the token is forwarded as given, empty or not.
     */
    public static void setMemberAndAccessToken(String member, String token) {
        if (TextUtils.isEmpty(member)) {
            member = "0";
        }
        updateMember(member);
        updateAccessToken(token);
    }

    /**
     * An empty id is ignored rather than sent.
     */
    public static void setAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        updateAppId(appId);
    }

    public static void setDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        updateDeviceId(deviceId);
    }


    public static void setSdkAndChannel(String sdk, String channel) {
        if (TextUtils.isEmpty(sdk)) {
            sdk = "0";
        }
        if (TextUtils.isEmpty(channel)) {
            channel = "unknown";
        }
        updateSdkAndChannel(sdk, channel);
    }

    public static void setAppVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return;
        }
        updateAppVersion(version);
    }

    /**
     * An empty maid drops the whole update, network included; only the network falls back to
     * "unknown".
     */
    public static void setNetwork(String maid, String network) {
        if (TextUtils.isEmpty(maid)) {
            return;
        }
        if (TextUtils.isEmpty(network)) {
            network = "unknown";
        }
        updateNetwork(maid, network);
    }

    public static void setLocation(String la, String lo) {
        if (TextUtils.isEmpty(la)) {
            la = "0";
        }
        if (TextUtils.isEmpty(lo)) {
            lo = "0";
        }
        updateLocation(la, lo);
    }

    //更新密钥
    public static native boolean updateKey(String key);

    //更新会话
    public static native boolean updateSession(String session);

    private static native void updateDeviceTokenAndType(String deviceToken, String deviceType);

    //更新会员号
    private static native void updateMember(String member);

    //更新令牌
    private static native void updateAccessToken(String token);

    //更新appId
    private static native void updateAppId(String appId);

    //更新appVersion
    private static native void updateAppVersion(String version);

    //更新deviceId
    private static native void updateDeviceId(String deviceId);

    //更新sdk和渠道
    private static native void updateSdkAndChannel(String sdk, String channel);

    //更新网络
    private static native void updateNetwork(String maid, String network);

    //更新地理位置
    private static native void updateLocation(String la, String lo);

    //初始化
    private static native void init(Context context);

    /**
     * sdk是否需要重新初始化
     */
    public static native boolean isNeedInit();

}
