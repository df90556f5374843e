// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves.
// startLocation() reads the newest last known fix of the platform's providers and reports it to
// the listeners on the main thread; with no fix it reports error ERROR_CODE_FAILURE_LOCATION.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * One report per call even when the option is not once-only, where AMap keeps reporting at the
     * option's interval until stopLocation(); the location mode is not consulted either.
     */
    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                AMapLocation location = readLocation();
                for (AMapLocationListener l : listeners) {
                    l.onLocationChanged(location);
                }
                if (option.isOnceLocation()) {
                    started = false;
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    /** Stops and forgets the listeners; the client is not used again. */
    public void onDestroy() {
        started = false;
        listeners.clear();
    }

    /**
     * Only the platform's cached last fixes are read, the newest by time winning, where AMap works
     * out a position itself.
     */
    private AMapLocation readLocation() {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getProviders(false)) {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, 0, 0);
        }
        AMapLocation location = new AMapLocation(AMapLocation.LOCATION_SUCCESS, best.getLatitude(), best.getLongitude());
        try {
            if (Geocoder.isPresent()) {
                List<Address> addresses = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    location.setAddress(a.getCountryName(), a.getAdminArea(), a.getLocality());
                }
            }
        } catch (Exception e) {
            // No address: the parts stay empty.
        }
        return location;
    }
}
