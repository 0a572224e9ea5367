package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Keeps location updates running while a camera screen is up, so a fresh fix is at hand when
 * a photo is geotagged.
 */
public class LocationHelper implements LocationListener {
    private final Activity activity;
    private final LocationListener listener;
    private boolean enabled;

    /** The last location any helper heard of (null before the first one). */
    private static volatile Location lastLocation;
    private static final LocationHelper SHARED = new LocationHelper(null, null);

    /** The shared helper that tells the last known location. */
    public static LocationHelper getInstance() {
        return SHARED;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public LocationHelper(Activity activity, LocationListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Starts (or stops) listening; nothing happens without the location permission. */
    public void setEnabled(boolean enabled) {
        LocationManager lm = activity == null ? null : (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null || enabled == this.enabled) {
            return;
        }
        if (!enabled) {
            lm.removeUpdates(this);
            this.enabled = false;
            return;
        }
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 100f, this);
            this.enabled = true;
        } catch (IllegalArgumentException | SecurityException e) {
            this.enabled = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
