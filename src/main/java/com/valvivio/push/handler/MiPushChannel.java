/*
 * Registers with Xiaomi push using the app id and key from manifest meta-data. It registers only
 * in the main process and only when both values are non-empty.
 */
package com.valvivio.push.handler;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushChannel implements PushChannel {
    @Override
    public void init(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Every YZB substring is removed, so YZB123 becomes 123. A missing key returns null
            // and this call then throws, which the NameNotFoundException catch does not handle.
            String miPushAppId = applicationInfo.metaData.getString("MIPUSH_APP_ID").replaceAll("YZB", "");
            String miPushAppKey = applicationInfo.metaData.getString("MIPUSH_APP_KEY").replaceAll("YZB", "");

            if (isMainProcess(context) && !TextUtils.isEmpty(miPushAppId) && !TextUtils.isEmpty(miPushAppKey)) {
                MiPushClient.registerPush(context, miPushAppId, miPushAppKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a running process with this pid and a name exactly equal to the package, so a
     * process such as pkg:remote returns false.
     */
    private boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
