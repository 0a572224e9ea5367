// Stand-in for the maker's analytics library (com.cyberlink.uma.countly.callback): told when an
// analytics session begins and ends.
package com.cyberlink.uma.countly.callback;

public interface SessionListener {
    void onBeginSession(String sessionBeginId, String deviceId);

    void onEndSession(String sessionBeginId, String deviceId);
}
