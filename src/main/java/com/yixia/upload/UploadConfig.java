/*
 * A static holder of the upload library's settings: the app sets them through init and the
 * setters, and upload code reads them back through the getters. Member credentials, the device id
 * and the app version are not stored. They are read on each call from LoginManager.currentUser,
 * Settings.Secure and the PackageManager. init must run first for getContext, getDeviceId and the
 * version getters to return values.
 */
package com.yixia.upload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.yixia.xiaokaxiu.LoginManager;
import com.yixia.xiaokaxiu.model.MemberModel;

/**
 * Settings of the upload library, made once at start (UploadConfigurator). The access token,
 * token and user id of the upload calls are the signed-in member's.
 */
public class UploadConfig {

    private static Context context;
    private static String appId;
    private static int appType;
    /**
     * Null until setUploadDir; while it is null, UploadLogger writes to the Android log only.
     */
    private static String uploadDir;
    private static String tempDir;
    private static boolean debug;
    private static String secretKey;
    private static String channel;
    private static String packageName;
    private static String clientIp;
    /** 1: upload on any network; 0: only on Wi-Fi. */
    private static int uploadNetworkMode = 1;

    public static void init(Context ctx, String id) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold on to an activity.
        context = ctx.getApplicationContext();
        appId = id;
    }

    public static Context getContext() {
        return context;
    }

    /** The app id given to init; sent as "source". */
    public static String getSource() {
        return appId;
    }

    public static void setAppType(int type) {
        appType = type;
    }

    public static void setUploadDir(String dir) {
        uploadDir = dir;
    }

    public static String getUploadDir() {
        return uploadDir;
    }

    public static void setTempDir(String dir) {
        tempDir = dir;
    }

    public static void setDebug(boolean debugable) {
        debug = debugable;
    }

    public static void setSecretKey(String key) {
        secretKey = key;
    }

    public static void setChannel(String name) {
        channel = name;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    /** The app package; sent as "vend". */
    public static String getVend() {
        return packageName;
    }

    public static String getAccessToken() {
        MemberModel member = LoginManager.currentUser;
        // Gives an empty string rather than null when no member is signed in.
        return member == null ? "" : member.accesstoken;
    }

    public static String getToken() {
        MemberModel member = LoginManager.currentUser;
        // Empty when no member is signed in, like getAccessToken.
        return member == null ? "" : member.getToken();
    }

    /** The signed-in member's id, "0" when nobody is signed in. */
    public static String getSuid() {
        return String.valueOf(LoginManager.getMemberId());
    }

    public static int getUploadNetworkMode() {
        return uploadNetworkMode;
    }

    /** A client address fixed by the app; null lets the network interfaces tell it. */
    public static String getClientIp() {
        return clientIp;
    }

    public static String getVersion() {
        PackageInfo info = packageInfo();
        // Empty when init has not run or the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    public static String getBuildNumber() {
        PackageInfo info = packageInfo();
        // versionCode as decimal text; empty under the same conditions as getVersion.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getDeviceId() {
        // ANDROID_ID from Settings.Secure; empty before init.
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static PackageInfo packageInfo() {
        try {
            // Any exception, including the one from a null context before init, gives null, which
            // the version getters turn into empty strings.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
