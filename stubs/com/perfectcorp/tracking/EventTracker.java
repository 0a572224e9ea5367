// Stand-in for the maker's utility library (com.perfectcorp.*): tracked events go to the app's
// local analytics record (com.cyberlink.uma).
package com.perfectcorp.tracking;

import com.cyberlink.uma.UMA;

import java.util.Map;

public class EventTracker {
    public static void track(String eventName, Map<String, String> params) {
        UMA.record(eventName, params);
    }
}
