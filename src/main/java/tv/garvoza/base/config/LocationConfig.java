/*
 * Process-wide static coordinates; both stay 0.0 until something assigns them.
 */
package tv.garvoza.base.config;

/**
 * The position the home screen last got from the location service.
 */
public class LocationConfig {
    public static double latitude;
    public static double longitude;
}
