/* Stand-in for the JPush SDK (cn.jpush.android.api), whose old API is not served by Maven Central. */
package cn.jpush.android.api;

import android.content.Context;

/** Look of the notifications JPush shows: icon, flags and defaults. */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
