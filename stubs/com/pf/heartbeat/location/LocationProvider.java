// Stand-in for the maker's heartbeat library (com.pf.heartbeat): periodic work run through Android's own classes.
package com.pf.heartbeat.location;

public class LocationProvider {
    public Object requestLocation() { return null; }
}
