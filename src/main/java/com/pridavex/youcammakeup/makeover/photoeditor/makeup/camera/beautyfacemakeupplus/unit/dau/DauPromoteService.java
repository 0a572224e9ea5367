/*
 * Runs the queued alarm work that shows one promotion notification and then books the next one. It
 * drops any intent not tagged by DauPromoteUnit, takes the next Notification in order, saves its
 * ordinal so that one is not shown again, and builds a DeepLinkActivity intent carrying the
 * incoming extras, the notification name and its deep link. A received event is sent before the
 * filter check, but the notification is posted only when no filter reason applies. Last, it
 * records the current time as the launch time and calls scheduleNextPromote, which then counts its
 * four days from now.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.dau;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.BigTextStyle;
import android.support.v4.app.PfSafeJobIntentService;
import android.util.Log;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKPushNotificationReceivedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.push.PushIdGenerator;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.push.PushListener.FilteredReason;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.dau.DauPromoteUnit.Notification;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.DeepLinkActivity;
import com.pf.common.AppContext;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class DauPromoteService extends PfSafeJobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.d("DauPromoteService", "DauPromoteService::onHandleWork in");
        // The application context comes from Globals rather than from the service itself.
        Context context = Globals.getInstance().getApplicationContext();
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Log.d(
                    "DauPromoteService",
                    "DauPromoteService::onHandleWork failed since NotificationManager is null");
            return;
        }
        // Only intents whose INTENT_EXTRA_NOTIFICATION extra equals "DauPromoteUnit" go on, which
        // is the tag scheduleAlarm puts on the alarm intent.
        if (!DauPromoteUnit.isDauIntent(intent)) {
            return;
        }
        // A null result means every notification in the series has been used for this app version,
        // so nothing is shown and no new alarm is set.
        final Notification notification = DauPromoteUnit.nextNotification();
        if (notification == null) {
            Log.d("DauPromoteService", "DauPromoteService::onHandleWork in");
            return;
        }
        // The index is saved before the filter check, so a notification hidden by brand mode or by
        // disabled notifications still counts as shown.
        DauPromoteUnit.saveLastShowIndex(notification.ordinal());

        final Intent notificationIntent = new Intent(context, DeepLinkActivity.class);
        // Copying the alarm intent's extras means DeepLinkActivity also receives the
        // INTENT_EXTRA_NOTIFICATION tag.
        notificationIntent.putExtras(intent);
        // Adds the enum name that handleClick reads back on a tap, and sets the deep link as the
        // intent data.
        DauPromoteUnit.attachNotificationExtras(notificationIntent, notification);

        // FLAG_UPDATE_CURRENT puts the new extras into any existing matching PendingIntent with
        // request code 0, rather than keeping the old ones.
        final PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String bodyText = context.getString(notification.contentRes);

        // The reason is reported with the received event even when it blocks the notification.
        FilteredReason reason = getFilterReason();
        new YMKPushNotificationReceivedEvent(
                null, YMKPushNotificationReceivedEvent.Provider.APP, notification.initialId, reason.getValue())
                .send();

        if (reason == FilteredReason.NONE) {
            NotificationCompat.Builder smallPushNotificationBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(android.R.drawable.stat_notify_chat)
                            .setAutoCancel(true)
                            .setLights(15085698, 1000, 1000)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setStyle(new BigTextStyle().bigText(bodyText))
                            .setContentText(bodyText)
                            .setContentIntent(contentIntent)
                            .setTicker(bodyText);
            // From Android O a notification needs a channel; when AppContext gives none, the
            // builder is left without a channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = AppContext.getNotificationChannel();
                if (channel != null) {
                    smallPushNotificationBuilder.setChannelId(channel.getId());
                }
            }
            notificationManager.notify(
                    PushIdGenerator.nextId(), smallPushNotificationBuilder.build());
        }
        // Storing now as the last launch time makes the next scheduleNextPromote call land on
        // 18:00 four days from today.
        DauPromoteUnit.recordLaunchTime();
        // Proceed to the next reminder.
        DauPromoteUnit.scheduleNextPromote("DauPromoteService");
    }

    /**
     * Brand mode is checked first, so when both conditions hold the result is IN_BRAND_MODE.
     */
    private static FilteredReason getFilterReason() {
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isBrandMode()) {
            return FilteredReason.IN_BRAND_MODE;
        } else if (!PreferenceHelper.isNotificationEnabled()) {
            return FilteredReason.NOTIFICATION_OFF;
        } else {
            return FilteredReason.NONE;
        }
    }
}
