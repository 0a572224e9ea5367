// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.tracking;

public class EventTracker {
    public static void track(String eventName, Object params) {
    }
}
