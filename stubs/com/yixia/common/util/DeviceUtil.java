// Stand-in for the ad SDK's helpers (com.yixia.common.util).
package com.yixia.common.util;

import android.content.Context;
import android.provider.Settings;

/** The device id the ad SDK reports with. */
public class DeviceUtil {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
