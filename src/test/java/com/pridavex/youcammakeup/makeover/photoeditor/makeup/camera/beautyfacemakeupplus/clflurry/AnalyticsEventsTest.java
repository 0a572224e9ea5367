/*
 * Starts the launcher activity and checks the analytics events it records. It then reads A/B
 * settings and a worker ping period that must take their default values. The launcher's activity
 * is built and set up only once, and the analytics queue is drained before and after it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import com.cyberlink.uma.countly.Countly;
import com.pf.heartbeat.PfWorkManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.abtest.ABTestController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The launcher's start records its show event (the analytics stand-in keeps events on the
 * device); an A/B test without a config group stays off; worker pings come from the remote-config
 * defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest extends ScreenTestBase {

    @Test
    public void launcherShowIsRecordedAndUndefinedAbTestStaysOff() {
        // Draining first discards events left queued by earlier work, so the second drain holds
        // only this launch's events.
        Countly.drain();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        String events = Countly.drain().toString();
        // (?s) lets .* cross line breaks, so the tab name and the operation may sit on different
        // lines, as long as they appear in that order. The message shows all drained events on
        // failure.
        assertTrue(events, events.matches("(?s).*YMK_Tab_Launcher.*operation=ymk_launcher_show.*"));

        assertFalse(ABTestController.isSkinCareIntroEnabled());
        assertFalse(PreferenceHelper.isSkinCareIntroSaved());
        assertEquals(ABTestController.OneToOneLog.ENABLE, ABTestController.getOneToOneLog());
        // The location ping's period must equal one hour, 3,600,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(1), ABTestController.getWorkerPing(PfWorkManager.DataType.LOCATION).period);
    }
}
