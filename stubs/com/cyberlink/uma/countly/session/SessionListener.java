// Stand-in for the maker's analytics library (com.cyberlink.uma.countly.session): told of analytics
// sessions; implementers override the calls they need.
package com.cyberlink.uma.countly.session;

public interface SessionListener {
    default void onSessionStarted(String sid, String sessionIndex) {
    }

    default void onSessionEnded(String sid, String sessionIndex) {
    }

    default void onSessionBegin(String category, String action) {
    }

    default void onSessionEnd(String category, String action) {
    }
}
