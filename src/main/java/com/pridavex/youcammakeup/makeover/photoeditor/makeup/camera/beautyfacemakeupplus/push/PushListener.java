/*
 * Turns an incoming push message into a system notification, or only into an analytics event when
 * the app is in brand mode or notifications are turned off. onMessageReceived works out the filter
 * reason and always sends a received event with it. For a message that is shown, it builds a tap
 * intent that carries the notification id, provider name, install id and initial id as extras. It
 * then hands the finished builder to notify, which posts the showing to the main thread. The
 * static readers take those same extras back out of a tapped notification's intent, so both sides
 * use the keys declared below.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.pf.common.AppContext;
import com.pf.common.push.PushHandler;
import com.pf.common.push.PushProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.BaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.NotificationClicks;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.PushNotificationShowEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKPushNotificationReceivedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.deeplink.NotificationReceiver;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;

/**
 * Push messages: shows them as notifications (with their picture once it is loaded) and reads
 * the push data a tapped notification carries in its intent.
 */
public class PushListener {
    /**
     * Extra keys shared by the tap intent built in onMessageReceived and the static getters; an
     * intent without one of them makes that getter return null.
     */
    private static final String EXTRA_NOTIFICATION_ID = "Nid";
    private static final String EXTRA_PROVIDER = "Provider";
    private static final String EXTRA_INSTALL_ID = "iid";
    private static final String EXTRA_INITIAL_ID = "initial_id";
    /**
     * SharedPreferences file and key read by getPushId.
     */
    private static final String PREFS = "PushListener";
    private static final String KEY_PUSH_ID = "PUSH_ID";

    /** Why a push message was not shown; NONE when it was. */
    public enum FilteredReason {
        NONE("none"),
        DISABLED("disabled"),
        EXPIRED("expired"),
        IN_BRAND_MODE("in_brand_mode"),
        NOTIFICATION_OFF("notification_off");

        /**
         * getValue and getName both return this lowercase string.
         */
        private final String value;

        FilteredReason(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getName() {
            return value;
        }
    }

    /**
     * Bound to the main looper, so the work notify posts runs on the UI thread whatever thread
     * onMessageReceived is called on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A received push message: counted with the reason it is not shown, or posted as a
     * notification whose tap goes through NotificationReceiver to the message's link.
     */
    public void onMessageReceived(Context context, PushProvider provider, PushHandler.Message message) {
        // The received event is sent before the filter check, so filtered messages are counted
        // too, each with its reason; a message that is shown goes out with NONE.
        FilteredReason reason = getFilterReason();
        new YMKPushNotificationReceivedEvent(message.getNotificationId(), provider, message.getInitialId(), reason).send();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A filtered message, or one that arrives when there is no NotificationManager, stops here
        // after the received event, with no show event.
        if (reason != FilteredReason.NONE || manager == null) {
            return;
        }
        Intent tap = new Intent(context, NotificationReceiver.class)
                .putExtra(EXTRA_NOTIFICATION_ID, message.getNotificationId())
                .putExtra(EXTRA_PROVIDER, provider.getName())
                .putExtra(EXTRA_INSTALL_ID, message.getInstallId())
                .putExtra(EXTRA_INITIAL_ID, message.getInitialId());
        // Only a non-empty link becomes the intent's data; without one the tap intent carries no
        // URI.
        if (!TextUtils.isEmpty(message.getLink())) {
            tap.setData(Uri.parse(message.getLink()));
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, a later message whose intent matches an
        // earlier one (same receiver and same data) updates the extras of that earlier pending
        // intent instead of creating a new one.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, tap, PendingIntent.FLAG_UPDATE_CURRENT);
        // A message without a title falls back to the app name; the text fills the collapsed line,
        // the expanded big-text style and the ticker.
        String title = TextUtils.isEmpty(message.getTitle()) ? context.getString(R.string.app_name) : message.getTitle();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getText()))
                .setContentText(message.getText())
                .setContentIntent(contentIntent)
                .setTicker(message.getText());
        // Notification channels exist only from Android O; below that, or when AppContext returns
        // no channel, the builder gets no channel id.
        NotificationChannel channel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? AppContext.getNotificationChannel() : null;
        if (channel != null) {
            builder.setChannelId(channel.getId());
        }
        // The show event is sent here, before notify posts the notification.
        new PushNotificationShowEvent(message.getNotificationId(), provider, message.getInitialId(), null).send();
        notify(context, message, manager, builder);
    }

    /** Brand mode first, then the user's notification setting. */
    private static FilteredReason getFilterReason() {
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isBrandMode()) {
            return FilteredReason.IN_BRAND_MODE;
        } else if (!PreferenceHelper.isNotificationEnabled()) {
            return FilteredReason.NOTIFICATION_OFF;
        }
        return FilteredReason.NONE;
    }

    /** Shows the message's notification once its picture has loaded (or failed to). */
    void notify(Context context, PushHandler.Message message, NotificationManager manager, NotificationCompat.Builder builder) {
        // Returns at once; all four arguments go to a task posted on the main-thread handler.
        handler.post(new PushListener$1(this, context, message, manager, builder));
    }

    public static String getNotificationId(Intent intent) {
        // A null intent, or one without the extra, gives null; the other two readers behave the
        // same way.
        return intent == null ? null : intent.getStringExtra(EXTRA_NOTIFICATION_ID);
    }

    public static String getProvider(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_PROVIDER);
    }

    public static String getInstallId(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_INSTALL_ID);
    }

    /** The token this device receives pushes under, or "" before one was given. */
    public static String getPushId() {
        SharedPreferences prefs = Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(KEY_PUSH_ID, "");
    }

    /** Counts the tap on a push notification. */
    public static void onNotificationClicked(Intent intent) {
        String nid = getNotificationId(intent);
        // An intent with neither a notification id nor a provider counts no click, and this check
        // also stops a null intent before the initial id is read below; an intent with only a
        // provider is still counted, with a null id.
        if (nid == null && getProvider(intent) == null) {
            return;
        }
        new NotificationClicks(nid, getProvider(intent), intent.getStringExtra(EXTRA_INITIAL_ID)).send();
    }

    /** An intent opened from a push marks the session as started by that push. */
    public static void handleIntent(Intent intent) {
        String nid = getNotificationId(intent);
        // An empty or missing id leaves the current push source as it was.
        if (!TextUtils.isEmpty(nid)) {
            BaseEvent.setPushNotificationSource(nid);
        }
    }
}
