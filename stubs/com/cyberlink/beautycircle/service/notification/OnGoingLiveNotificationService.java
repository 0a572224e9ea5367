// Stand-in for the maker's community library (com.cyberlink.beautycircle.service.notification):
// notifies of live streams going on. Live streams come from the community server, which is not
// reached here, so there is nothing to notify.
package com.cyberlink.beautycircle.service.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

public class OnGoingLiveNotificationService extends JobIntentService {
    private static final String EXTRA_DELAY = "delay";

    public static Intent buildIntent(Context context, int delay) {
        return new Intent(context, OnGoingLiveNotificationService.class).putExtra(EXTRA_DELAY, delay);
    }

    @Override
    protected void onHandleWork(Intent intent) {
    }
}
