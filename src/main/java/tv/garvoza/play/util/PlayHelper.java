/*
 * A lazily made singleton over a private SharedPreferences file; saveLocation overwrites the
 * stored latitude and longitude together.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the member's last location fix for the play screens. */
public class PlayHelper {
    private static PlayHelper instance;
    private final SharedPreferences prefs;

    private PlayHelper(Context context) {
        // The application context is kept rather than the caller's, so the singleton holds no
        // activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("play_helper", Context.MODE_PRIVATE);
    }

    public static synchronized PlayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PlayHelper(context);
        }
        return instance;
    }

    public void saveLocation(String latitude, String longitude) {
        // Both keys go through one editor, and apply() writes them to disk in the background.
        prefs.edit().putString("latitude", latitude).putString("longitude", longitude).apply();
    }
}
