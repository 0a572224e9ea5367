/*
 * Handles a tapped push notification. It reports the click to PushListener and DauPromoteUnit,
 * then starts DeepLinkActivity with the same data URI and extras. FLAG_ACTIVITY_NEW_TASK is set
 * because a receiver's Context is not an Activity. Only when the current store is the China store
 * does it also send a "click" heartbeat, built from the intent's provider, install id and
 * notification id. That send runs on the IO scheduler and ignores both its result and any error,
 * so it cannot affect the redirect already started.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.deeplink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat.ChinaNotificationProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.push.PushListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.StoreProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.dau.DauPromoteUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.DeepLinkActivity;
import com.pf.common.utility.Log;
import com.pf.heartbeat.HeartbeatSender;

import io.reactivex.internal.functions.Functions;

public class NotificationReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("NotificationReceiver", "onReceive");

        PushListener.onNotificationClicked(intent);

        DauPromoteUnit.handleClick(intent);

        handleIntent(intent);

        // redirect
        context.startActivity(
                new Intent(context.getApplicationContext(), DeepLinkActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(intent.getData())
                        .putExtras(intent)
        );

        // The click heartbeat is built only after startActivity, so a failure here never blocks
        // the redirect; the filtered reason is always the NONE value on this path.
        if ( StoreProvider.CURRENT.isChina())
        {
            ChinaNotificationProvider.HeartbeatPayload payload = new ChinaNotificationProvider.HeartbeatPayload("click")
                    .setFilteredReason(PushListener.FilteredReason.NONE.getValue())
                    .setProvider(PushListener.getProvider(intent))
                    .setInstallId(PushListener.getInstallId(intent))
                    .setNotificationId(PushListener.getNotificationId(intent));

            // subscribeOn moves the network send off the broadcast thread, and the two empty
            // consumers drop both the result and any error so nothing propagates back into
            // onReceive.
            HeartbeatSender.send(payload.toMap())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
        }
    }

    private static void handleIntent(Intent intent)
    {
        // Nothing to handle here.
    }
}
