/*
 * Writes the member's coordinates, province and country in one batch to the private link_chat
 * preferences. apply() saves asynchronously, and the doubles are stored as strings, so 39.9
 * becomes "39.9".
 */
package tv.garvoza.linkchat.util;

import android.content.Context;

/**
 * Keeps where the member is (prefs "link_chat"), for the link-chat requests that send an address.
 */
public class LinkChatUtil {

    public static void updateLocation(Context context, double latitude, double longitude, String province, String country) {
        context.getSharedPreferences("link_chat", Context.MODE_PRIVATE).edit()
                .putString("latitude", String.valueOf(latitude))
                .putString("longitude", String.valueOf(longitude))
                .putString("province", province)
                .putString("country", country)
                .apply();
    }
}
