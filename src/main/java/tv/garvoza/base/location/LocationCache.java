/*
 * Two static coordinates shared across the process; both are 0.0 until first assigned.
 */
package tv.garvoza.base.location;

/**
 * The last known position of the device, kept by tv.garvoza.base.util.LocationCache.
 */
public class LocationCache {
    public static double latitude;
    public static double longitude;
}
