package io.syveren.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Current position from LocationManager: the last known fix of the GPS or network provider, kept
 * up to date by one fresh fix from each enabled provider. Callers check the location permission
 * before creating it. Without a fix, latitude and longitude are 0.0.
 */
public class GpsTracker implements LocationListener {
    private Location location;

    @SuppressLint("MissingPermission")
    public GpsTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider)) continue;
            if (location == null) location = locationManager.getLastKnownLocation(provider);
            locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
        }
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }
}
