/*
 * Saves the chosen filter style name under a fixed key in PrefsWriter's preferences file.
 */
package com.valvivio.sensetime.utils.storage;

import android.content.Context;

public class FilterStylePrefs extends PrefsWriter {

    public static void saveFilterStyle(Context context, String filterStyleName) {
        putString(context, "LIVE_ROOM_FILTER_STYLE", filterStyleName);
    }
}
