/* Stand-in for Huawei Mobile Services 2.x (com.huawei.hms), which is not served by Maven Central. */
package com.huawei.hms.api;

import android.app.Activity;

/** Whether the services are usable; here they always are, so no error can be resolved. */
public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public interface OnUpdateListener {
        void onUpdateFailed(ConnectionResult result);
    }

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /**
     * Reports failure at once with the same code and shows nothing, whereas the HMS SDK would
     * start its own install or update flow.
     */
    public void resolveError(Activity activity, int errorCode, int requestCode, OnUpdateListener listener) {
        if (listener != null) {
            listener.onUpdateFailed(new ConnectionResult(errorCode));
        }
    }
}
