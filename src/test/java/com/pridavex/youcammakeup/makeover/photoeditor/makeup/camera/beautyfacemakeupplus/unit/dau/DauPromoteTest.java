package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.dau;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cyberlink.uma.countly.Countly;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.DeepLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After a reboot (the system's broadcast) the promotion alarm is set days ahead; when its
 * work runs the first promotion is posted as a notification, the next one is due, and a tap on
 * the notification opens the link screen, which opens the promotion's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DauPromoteTest extends ScreenTestBase {

    @Test
    public void alarmPostsPromotionAndTapOpensItsLink() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ScreenTexts.await(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 3 * 24 * 3600 * 1000L);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();

        // The alarm's receiver hands the intent to the job scheduler, which runs the service's work.
        DauPromoteService service = Robolectric.buildService(DauPromoteService.class).create().get();
        service.onHandleWork(fired);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // Its small icon is a drawable the status bar can show.
        assertNotNull(posted.getSmallIcon().loadDrawable(context));
        assertEquals(context.getString(DauPromoteUnit.Notification.A.contentRes), shadowOf(posted).getContentText().toString());
        assertEquals(DauPromoteUnit.Notification.B, DauPromoteUnit.nextNotification());

        Countly.drain();
        posted.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(DauPromoteUnit.Notification.A.deeplink, started.getDataString());
        DeepLinkActivity link = Robolectric.buildActivity(DeepLinkActivity.class, started).setup().get();
        ScreenTexts.await(() -> true);
        assertEquals(CameraActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
        String events = Countly.drain().toString();
        assertTrue(events, events.contains("notification_clicked\tinitial_id=app_1"));
    }
}
