// Stand-in for the maker's heartbeat library (com.pf.heartbeat): periodic work run through Android's own classes.
package com.pf.heartbeat.location;

import android.content.Context;
import android.location.Location;

import com.google.common.util.concurrent.ListenableFuture;

public class LocationRetriever {
    private final LocationProvider provider;

    public LocationRetriever(Context context) {
        this.provider = new LocationProvider(context);
    }

    public ListenableFuture<Location> fetch() {
        return provider.requestLocation();
    }
}
