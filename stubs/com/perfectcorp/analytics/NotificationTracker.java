// Stand-in for the maker's utility library (com.perfectcorp.*): a tapped notification is recorded
// in the app's local analytics record (com.cyberlink.uma).
package com.perfectcorp.analytics;

import com.cyberlink.uma.UMA;

import java.util.Collections;

public class NotificationTracker {
    public static void onNotificationClicked(String initialId) {
        UMA.record("notification_clicked", Collections.singletonMap("initial_id", initialId));
    }
}
