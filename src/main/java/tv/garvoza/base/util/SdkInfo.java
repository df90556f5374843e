/*
 * The constructor ignores its context, and getSdk returns Build.VERSION.SDK_INT.
 */
package tv.garvoza.base.util;

import android.content.Context;
import android.os.Build;

/**
 * The Android API level of the device.
 */
public class SdkInfo {

    public SdkInfo(Context context) {
    }

    public int getSdk() {
        return Build.VERSION.SDK_INT;
    }
}
