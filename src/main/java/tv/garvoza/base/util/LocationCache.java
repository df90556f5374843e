/*
 * A single instance copies the stored latitude and longitude into the static fields of
 * tv.garvoza.base.location.LocationCache when it is first created. Each save then updates those
 * fields and the prefs together. saveCity writes only to prefs.
 */
package tv.garvoza.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the last known city and position (prefs "location_cache") and keeps
 * tv.garvoza.base.location.LocationCache up to date with them.
 */
public class LocationCache {
    private static LocationCache instance;
    private final SharedPreferences prefs;

    private LocationCache(Context context) {
        prefs = context.getSharedPreferences("location_cache", Context.MODE_PRIVATE);
        // Doubles are kept as raw long bits because SharedPreferences has no double type. A
        // missing key gives bits 0, which is 0.0.
        tv.garvoza.base.location.LocationCache.latitude = Double.longBitsToDouble(prefs.getLong("latitude", 0));
        tv.garvoza.base.location.LocationCache.longitude = Double.longBitsToDouble(prefs.getLong("longitude", 0));
    }

    public static synchronized LocationCache getInstance(Context context) {
        if (instance == null) {
            // Holds the application context, so the singleton keeps no activity alive. Context
            // arguments on later calls are ignored.
            instance = new LocationCache(context.getApplicationContext());
        }
        return instance;
    }

    public void saveCity(String city) {
        prefs.edit().putString("city", city).apply();
    }

    public void saveLatitude(double latitude) {
        tv.garvoza.base.location.LocationCache.latitude = latitude;
        // apply writes in the background, while the static field changes at once.
        prefs.edit().putLong("latitude", Double.doubleToLongBits(latitude)).apply();
    }

    public void saveLongitude(double longitude) {
        tv.garvoza.base.location.LocationCache.longitude = longitude;
        prefs.edit().putLong("longitude", Double.doubleToLongBits(longitude)).apply();
    }
}
