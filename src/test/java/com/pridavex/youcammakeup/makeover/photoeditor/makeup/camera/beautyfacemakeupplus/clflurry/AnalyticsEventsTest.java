package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import com.cyberlink.uma.UMA;
import com.cyberlink.uma.countly.Countly;
import com.pf.heartbeat.PfWorkManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.abtest.ABTestController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J45: a sent event is recorded locally (brand-mode names in kiosk mode) and flushed to the event log; an A/B test without a config group stays off; worker pings come from the remote-config defaults. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest extends ScreenTestBase {

    @Test
    public void eventsAreRecordedAndFlushedAndUndefinedAbTestStaysOff() throws Exception {
        Countly.drain();
        new YMKTabLauncherEvent(YMKTabLauncherEvent.Operation.YMK_LAUNCHER).send();
        CLFlurryAgentHelper.brandMode = true;
        try {
            new YMKTabLauncherEvent(YMKTabLauncherEvent.Operation.YMK_CAMERA).send();
        } finally {
            CLFlurryAgentHelper.brandMode = false;
        }
        UMA.flush();
        String log = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "uma-events.log").toPath()),
                StandardCharsets.UTF_8);
        String[] lines = Arrays.stream(log.split("\n")).filter(line -> line.contains("Tab_Launcher")).toArray(String[]::new);
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].contains("\tYMK_Tab_Launcher\t") && lines[0].contains("\toperation=ymk_launcher"));
        assertTrue(lines[1], lines[1].contains("\tBrandMode_YMK_Tab_Launcher\t") && lines[1].contains("\toperation=camera"));

        assertFalse(ABTestController.isSkinCareIntroEnabled());
        assertFalse(PreferenceHelper.isSkinCareIntroSaved());
        assertEquals(ABTestController.OneToOneLog.ENABLE, ABTestController.getOneToOneLog());
        assertEquals(TimeUnit.HOURS.toMillis(1), ABTestController.getWorkerPing(PfWorkManager.DataType.LOCATION).period);
    }
}
