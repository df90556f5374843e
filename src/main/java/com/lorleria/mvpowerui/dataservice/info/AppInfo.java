/*
 * Collects device and app facts once into a single shared AppInfo and exposes them through
 * getters. The only instance is built the first time getInstance is called. Its constructor pulls
 * the context, channel, app key and secret from MVUConfigure, then fills the remaining fields
 * through the static read and load helpers. Those helpers also work on their own with any Context.
 * Nothing is refreshed after construction, so the values reflect the device and configuration at
 * the moment of the first getInstance call.
 */
package com.lorleria.mvpowerui.dataservice.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerui.publish.MVUConfigure;
import com.lorleria.mvpowerui.util.UuidGenerator;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class AppInfo {

    private static final String TAG = AppInfo.class.getSimpleName();

    private String uuid;
    private String channel;
    private String osVersion;
    private String appVersion;
    private String cpuInfo;

    private String resolution;
    private String language;
    private String model;
    private String deviceId;
    private String appKey;
    private String appSecret;

    /**
     * The first call loads InstanceHolder, which runs the constructor. MVUConfigure must already
     * hold an application context by then, because every field is read exactly once.
     */
    public static final AppInfo getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AppInfo() {
        try {
            MVUConfigure configure = MVUConfigure.getInstance();
            Context context = configure.getApplicationContext();
            uuid = loadOrCreateUuid(context);
            channel = configure.getChannel();
            osVersion = readOsVersion();
            model = readModel();
            // The version is a fixed literal and is not read from the installed package.
            appVersion = "1.0.1";
            cpuInfo = readCpuInfo();
            resolution = readScreenResolution(context);
            language = readLanguageCode(context);
            deviceId = readDeviceId(context);
            appKey = configure.getAppKey();
            appSecret = configure.getAppSecret();
        } catch (MVEException e) {
            e.printStackTrace();
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getChannel() {
        return channel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCpuInfo() {
        return cpuInfo;
    }

    public String getResolution() {
        return resolution;
    }

    public String getLanguage() {
        return language;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public static String readCpuInfo() {
        String result = null;
        try {
            // Only the first line of /proc/cpuinfo is read; the rest of the file is ignored.
            FileReader fstream = new FileReader("/proc/cpuinfo");// Returns the
            // information
            // about the CPU
            BufferedReader in = new BufferedReader(fstream);
            String stringLine = in.readLine();
            // Splits at the first colon followed by whitespace into at most two parts. For
            // example, "Processor\t: AArch64 Processor rev 4" becomes "aarch64 processor rev 4".
            String[] itemLine = stringLine.split(":\\s+", 2);
            result = itemLine[1].toLowerCase(Locale.getDefault());
            in.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        return result;
    }

    public static String loadOrCreateUuid(Context context) {

        // A null context returns null without touching preferences.
        if (context == null) {
            return null;
        }

        String uuid = null;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        uuid = sp.getString("uuid", "");
        // An empty string is the default for a missing key, so the first run, or any run after
        // preferences are cleared, generates a new id.
        if ("".equals(uuid)) {
            UuidGenerator generator = new UuidGenerator(context);
            // Dashes are stripped from the generator's id before it is stored.
            uuid = generator.getDeviceUuid().toString().replace("-", "");
            // commit writes synchronously, so a later call in the same process reads back this
            // same id.
            sp.edit().putString("uuid", uuid).commit();
        }

        return uuid;
    }

    public static String readOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String readModel() {
        return Build.MODEL;
    }

    public static boolean isEnglishLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // The check is only whether the language code ends in "zh": "zh" yields false, while "en"
        // or "fr" yields true.
        return !language.endsWith("zh");
    }

    public static String readScreenResolution(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics = context.getResources().getDisplayMetrics();
        int px = metrics.widthPixels;
        int py = metrics.heightPixels;
        // Uses the current display metrics, so the result depends on orientation, for example
        // "1080x1920" in portrait.
        return px + "x" + py;
    }

    /**
     * 获取当前操作系统语言
     *
     * @return 当前操作系统语言
     */
    public static String readLanguageCode(Context context) {
        String locale = null;

        // Any language other than Chinese maps to "en", and Chinese maps to "cn". For example, a
        // French locale yields "en".
        if (isEnglishLocale(context)) {
            locale = "en";
        } else {
            locale = "cn";
        }

        return locale;
    }

    public static String readDeviceId(Context context) {
        String ret = null;
        try {
            TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = teleMgr.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Class initialisation runs once, so only one AppInfo is ever constructed.
     */
    private static class InstanceHolder {
        private static final AppInfo INSTANCE = new AppInfo();
    }
}
