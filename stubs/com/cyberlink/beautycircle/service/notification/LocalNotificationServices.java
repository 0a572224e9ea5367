// Stand-in for the maker's community library (com.cyberlink.beautycircle.service.notification):
// schedules the community's local notifications. They come from the community server, which is not
// reached here, so there are none to schedule.
package com.cyberlink.beautycircle.service.notification;

import android.content.Intent;
import android.support.v4.app.JobIntentService;

public class LocalNotificationServices extends JobIntentService {
    @Override
    protected void onHandleWork(Intent intent) {
        refresh(false);
    }

    /** Reloads the notifications to schedule; none without a server. */
    public static void refresh(boolean force) {
    }
}
