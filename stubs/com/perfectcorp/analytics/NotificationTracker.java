// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.analytics;

public class NotificationTracker {
    public static void onNotificationClicked(String initialId) {
    }
}
