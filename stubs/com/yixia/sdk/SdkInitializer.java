// Stand-in for the ad SDK (com.yixia.sdk): no ad service is reached; loads answer with no ads.
package com.yixia.sdk;

import android.content.Context;

/** Sets the ad SDK up for an app key; init answers itself for chaining. */
public abstract class SdkInitializer {
    public abstract SdkInitializer init(Context context, String appKey);
}
