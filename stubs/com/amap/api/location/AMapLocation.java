// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves.
// A fix taken from the platform's LocationManager; the address parts are filled where the
// platform's Geocoder answers, else they stay empty.
package com.amap.api.location;

public class AMapLocation {
    public static final int LOCATION_SUCCESS = 0;
    /** No fix could be had (no provider, no permission, or no last known location). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private final int errorCode;
    private final double latitude;
    private final double longitude;
    private String country = "";
    private String province = "";
    private String city = "";

    AMapLocation(int errorCode, double latitude, double longitude) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    void setAddress(String country, String province, String city) {
        this.country = country == null ? "" : country;
        this.province = province == null ? "" : province;
        this.city = city == null ? "" : city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
