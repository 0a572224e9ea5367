/*
 * Keeps the state and timing rules for a fixed series of promotion notifications, stored in a
 * PreferenceStore named DauPromoteUnit. scheduleNextPromote picks an 18:00 alarm time and sets an
 * RTC_WAKEUP alarm that fires DauPromoteReceiver. The service that alarm starts later calls
 * nextNotification, saveLastShowIndex, attachNotificationExtras and recordLaunchTime here. The
 * shown index walks the Notification enum in declaration order and stops once all are used, until
 * a new major or minor app version clears the stored keys. handleClick reads the name extra back
 * when a notification is opened, to report the click.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.dau;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.google.common.collect.ImmutableSet;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.BaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.NotificationClicks;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKPushNotificationReceivedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VersionUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.about.ProductInfo;
import com.perfectcorp.analytics.NotificationTracker;
import com.pf.common.AppContext;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.LocaleUtils2;
import com.pf.common.utility.Log;
import com.pf.common.utility.PreferenceStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class DauPromoteUnit {

    /**
     * On KitKat and later the alarm may fire anywhere within 30 minutes after the set time.
     */
    private static final long ALARM_WINDOW_MILLIS = TimeUnit.MINUTES.toMillis(30);
    private static final String prefName = "DauPromoteUnit";
    private static final PreferenceStore prefs = new PreferenceStore(prefName);

    private static final String KEY_LAST_SHOW_INDEX = "KEY_LAST_SHOW_INDEX";
    private static final String KEY_LAST_LAUNCH_TIME = "KEY_LAST_LAUNCH_TIME";
    private static final String KEY_LAST_SHOW_VERSION = "KEY_LAST_SHOW_VERSION";
    private static final String KEY_LAST_PAGE = "KEY_LAST_PAGE";

    /**
     * These are the keys cleared on a version change; KEY_LAST_PAGE is not in the set, so the last
     * page survives.
     */
    private static final Set<String> storedKeys =
            ImmutableSet.of(KEY_LAST_SHOW_INDEX, KEY_LAST_LAUNCH_TIME, KEY_LAST_SHOW_VERSION);

    /** When the app goes to the background, the next promotion is scheduled from the last page. */
    public static void checkPromote() {
        // The stored page name, or "launcher" when none is stored, is passed as the source.
        scheduleNextPromote(prefs.getString(KEY_LAST_PAGE, "launcher"));
    }

    public static void setLastPage(String page) {
        prefs.putString(KEY_LAST_PAGE, page);
    }

    /**
     * The alarm goes at 18:00 four days after the last recorded launch, or at 18:00 four days from
     * now if that time has already passed. For example, a launch on day 0 with a check on day 2
     * gives day 4 at 18:00, while a launch on day 0 with a check on day 6 gives day 10 at 18:00.
     */
    public static void scheduleNextPromote(String source) {

        // Once the series is used up, no alarm is set at all.
        Notification notification = DauPromoteUnit.nextNotification();
        if (notification == null) {
            return;
        }

        Calendar next = DauPromoteUnit.getInitDate(); // 現在日時
        // With no stored launch time this starts from now, so the result is still four days ahead.
        Calendar fromLastLaunch = DauPromoteUnit.addDaysAt18(DauPromoteUnit.getLatestLaunchTime(), 4);

        if (fromLastLaunch.compareTo(next) < 0) { // 次回時間ベースラインより
            next = DauPromoteUnit.addDaysAt18(next, 4); // 現在日時+4日
        } else {
            next = fromLastLaunch; // 起動日からアラームに変更
        }

        // 前回ログイン時間とアラーム時間の日付は同じ場合は、次の日にセットし+1日間延期
        final boolean isSameDay = isSameDayAsLastLaunch(next);

        // addDaysAt18 changes next in place, so the returned value does not need to be assigned;
        // the alarm moves one day later, still at 18:00.
        if (isSameDay) {
            addDaysAt18(next, 1);
        }
        formatTime(next);

        final Calendar calendar = next;
        // Each call builds an equal PendingIntent, so AlarmManager replaces any earlier promotion
        // alarm instead of adding a second one.
        scheduleAlarm(calendar);
    }

    private static void scheduleAlarm(Calendar calendar) {
        final Context context = AppContext.getContext();

        final Intent intent = new Intent(context, DauPromoteReceiver.class)
                .putExtra("INTENT_EXTRA_NOTIFICATION", "DauPromoteUnit");

        final PendingIntent portAlarm = PendingIntent.getBroadcast(context, 0, intent, 1207959554);

        final int alarmType = AlarmManager.RTC_WAKEUP;
        final long alarmTime = calendar.getTimeInMillis();

        DauPromoteUnit.setAlarm(alarmType, alarmTime, portAlarm);
    }

    private static void setAlarm(int alarmType, long alarmTime, PendingIntent portAlarm) {

        Date date = new Date(alarmTime);

        final String dateString = SimpleDateFormat.getDateTimeInstance().format(date);
        Log.debugWithStack("DauPromoteUnit", "the notification will show at " + dateString, new NotAnError());

        AlarmManager alarmManager = (AlarmManager) AppContext.getContext().getSystemService(Context.ALARM_SERVICE);

        // setWindow lets the system batch the alarm within ALARM_WINDOW_MILLIS; older versions use
        // set. A null AlarmManager throws inside the try and is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Objects.requireNonNull(alarmManager).setWindow(alarmType, alarmTime, ALARM_WINDOW_MILLIS, portAlarm);
            } catch (Throwable th) {
                Log.logException("DauPromoteUnit", th);
            }
        } else {
            try {
                Objects.requireNonNull(alarmManager).set(alarmType, alarmTime, portAlarm);
            } catch (Throwable th) {
                Log.logException("DauPromoteUnit", th);
            }
        }
    }

    private static Calendar getInitDate() {
        final Calendar calendar = Calendar.getInstance();

        return calendar;
    }

    //後日日付18:00
    private static Calendar addDaysAt18(final Calendar calendar, final int days) {
        // This changes and returns the same Calendar instance, and only minutes and seconds are
        // cleared.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        return calendar;
    }

    /**
     * The declaration order is the show order, because the saved index is the ordinal; reordering
     * or inserting entries shifts which one comes next for existing installs.
     */
    public enum Notification {
        // 宣伝1
        A(
                "app_1", R.string.dau_promote_app_1, "ymk://action/trymakeupcamlooks/?Guid=thumb_live_1"),

        // 宣伝2
        B(
                "app_2",
                R.string.dau_promote_text,
                "ymk://action_makeupcam/lipstick?PaletteGuid=lipstick_palette_01_19&PatternGuid=patten_lipstick_03"),

        // 宣伝3
        C("app_3", R.string.dau_promote_app_3, "ymk://extra/NATURAL_LOOKS?categoryId=7420059"),;

        @StringRes
        public final int contentRes;

        public final String deeplink;

        public final String initialId;

        Notification(final String initialId, @StringRes final int contentRes, final String deeplink) {
            this.initialId = initialId;
            this.contentRes = contentRes;
            this.deeplink = deeplink;
        }
    }

    @Nullable
    static Notification nextNotification() {
        resetIfVersionChanged();

        // A missing index reads as -1, so the first call gives A (index 0); after C (index 2) is
        // saved, index 3 is out of range and the result is null.
        int currentIndex = prefs.getInt(KEY_LAST_SHOW_INDEX, -1);
        final int nextIndex = currentIndex + 1;
        return nextIndex < Notification.values().length ? Notification.values()[nextIndex] : null;
    }

    private static void resetIfVersionChanged() {
        final VersionUtils.Version currentVersion =
                VersionUtils.parseVersion(ProductInfo.getVersionName());
        final int lastShowVersion = prefs.getInt(KEY_LAST_SHOW_VERSION, -1);
        // Only major and minor versions count; for example, version 5.12.3 gives 51200, so a patch
        // release does not restart the series.
        final int newVersion = currentVersion.major * 10000 + currentVersion.minor * 100;
        if (lastShowVersion != newVersion) {
            // Clear the stored state if the version is changed, to promote again for the new version.
            prefs.removeKeys(storedKeys);
            // The new version is written after the removal, so the next call sees a match and
            // keeps the fresh state.
            prefs.putInt(KEY_LAST_SHOW_VERSION, newVersion);
        }
    }

    static void saveLastShowIndex(int v) {
        prefs.putInt(KEY_LAST_SHOW_INDEX, v);
    }

    public static void handleClick(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        // valueOf would throw on an unknown name, so the name is first checked against the enum.
        if (hasValidNotificationName(intent)) {
            final Notification notification =
                    Notification.valueOf(intent.getStringExtra("INTENT_EXTRA_NOTIFICATION_NAME"));

            BaseEvent.setPushNotificationSource(notification.initialId);
            NotificationTracker.onNotificationClicked(notification.initialId);

            new NotificationClicks(
                    null, YMKPushNotificationReceivedEvent.Provider.APP.getName(), notification.initialId)
                    .send();
        }
    }

    static boolean isDauIntent(Intent intent) {
        return intent.hasExtra("INTENT_EXTRA_NOTIFICATION")
                && "DauPromoteUnit".equals(intent.getStringExtra("INTENT_EXTRA_NOTIFICATION"));
    }

    private static boolean hasValidNotificationName(Intent intent) {
        final String name = intent.getStringExtra("INTENT_EXTRA_NOTIFICATION_NAME");
        return !TextUtils.isEmpty(name) && isNotificationName(name);
    }

    private static boolean isNotificationName(String name) {
        for (final Notification n : Notification.values()) {
            if (n.name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This reads the launch time from PreferenceHelper, not from KEY_LAST_LAUNCH_TIME in this
     * class's store; an empty value means no shift.
     */
    private static boolean isSameDayAsLastLaunch(Calendar calendar) {
        String lastLaunchTimeMs = PreferenceHelper.getLastLaunchTime();
        if (TextUtils.isEmpty(lastLaunchTimeMs)) {
            return false;
        }
        final Calendar lastLaunchCalendar = Calendar.getInstance();
        lastLaunchCalendar.setTimeInMillis(Long.valueOf(lastLaunchTimeMs));
        return isSameDay(lastLaunchCalendar, calendar);
    }

    /**
     * Only year, month and day of month are compared, in each Calendar's own time zone.
     */
    private static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        if (calendar1 == null || calendar2 == null) {
            return false;
        }
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    static void attachNotificationExtras(Intent intent, Notification notification) {
        intent
                .putExtra("INTENT_EXTRA_NOTIFICATION_NAME", notification.name())
                .setData(Uri.parse(notification.deeplink));
    }

    @NonNull
    private static String formatTime(@Nullable Calendar calendar) {
        if (calendar != null) {
            final DateFormat f =
                    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", LocaleUtils2.getLocale());
            return f.format(calendar.getTime());
        }
        return "";
    }

    public static void recordLaunchTime() {
        saveLaunchTime(String.valueOf(Calendar.getInstance().getTimeInMillis()));
    }

    private static void saveLaunchTime(String String) {
        prefs.putString(KEY_LAST_LAUNCH_TIME, String);
    }

    private static Calendar getLatestLaunchTime() {
        final Calendar calendar = Calendar.getInstance();
        try {
            final String launchTime = getLaunchTimeString();
            calendar.setTimeInMillis(Long.valueOf(launchTime));
        } catch (Exception e) {
            Log.e(prefName, "getLatestLaunchTime() fail, e=" + e);
        }
        return calendar;
    }

    private static String getLaunchTimeString() {
        return prefs.getString(KEY_LAST_LAUNCH_TIME, "");
    }
}
