/*
 * Turns the promotion alarm broadcast into queued work for DauPromoteService under job id 1004, so
 * the notification is built off the main thread.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.dau;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

public class DauPromoteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // enqueueWork needs a non-null intent to pass on, so a missing intent is dropped.
        if (intent == null) {
            return;
        }
        // enqueueWork will start service.
        JobIntentService.enqueueWork(
                context,
                new ComponentName(context.getPackageName(), DauPromoteService.class.getName()),
                1004,
                intent);
        // A result code only has an effect when the broadcast was sent as an ordered broadcast.
        setResultCode(Activity.RESULT_OK);
    }
}
