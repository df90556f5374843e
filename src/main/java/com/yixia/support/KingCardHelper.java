/*
 * Reads the "kingcard" preference, which counts as set only when it equals "1" (a missing value
 * defaults to "0"), and treats the mode as active only when not on Wi-Fi.
 */
package com.yixia.support;

import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.libs.android.utils.DeviceUtils;

public class KingCardHelper {

    public static boolean isKingCardActive() {
        return isKingCardFlagSet() && !DeviceUtils.isWifi();
    }

    public static boolean isKingCardFlagSet() {
        final String settingValue = PreferenceManager2.getInstance().getString("kingcard", "0");
        return settingValue.equals("1");
    }

}
