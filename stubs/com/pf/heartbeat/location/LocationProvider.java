// Stand-in for the maker's heartbeat library (com.pf.heartbeat): periodic work run through Android's own classes.
package com.pf.heartbeat.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

/** One location fix through Android's LocationManager (last known fix first). */
public class LocationProvider {
    private final Context context;

    public LocationProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @SuppressLint("MissingPermission")
    public ListenableFuture<Location> requestLocation() {
        final SettableFuture<Location> future = SettableFuture.create();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            future.setException(new IllegalStateException("no location service"));
            return future;
        }
        try {
            for (String p : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(p);
                if (last != null) {
                    future.set(last);
                    return future;
                }
            }
            manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    future.set(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    future.setException(new IllegalStateException(provider + " disabled"));
                }
            }, Looper.getMainLooper());
        } catch (RuntimeException e) {
            future.setException(e);
        }
        return future;
    }
}
