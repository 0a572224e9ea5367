/*
 * Gathers the action name of each worker status the work manager reports, then checks that all six
 * listed data types appear among them, matched by enum name.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import com.pf.heartbeat.PfWorkManager;
import com.pf.heartbeat.WorkerStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertTrue;

/** The app's start registers the heartbeat workers with the work manager. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest extends ScreenTestBase {

    @Test
    public void appStartRegistersTheHeartbeatWorkers() {
        Set<String> types = new HashSet<>();
        // blockingGet waits for the status list, so the assertions run only after the work manager
        // has answered.
        for (WorkerStatus status : PfWorkManager.getInstance().getWorkerStatuses().blockingGet()) {
            // A set drops duplicate actions and makes the lookup independent of the order the
            // statuses come in.
            types.add(status.getAction());
        }
        for (PfWorkManager.DataType type : new PfWorkManager.DataType[] {PfWorkManager.DataType.NOTIFICATION,
                PfWorkManager.DataType.FLUSH, PfWorkManager.DataType.LIVE, PfWorkManager.DataType.ONE_ON_ONE_REMIND,
                PfWorkManager.DataType.LOCATION, PfWorkManager.DataType.CN_NOTIFICATION}) {
            // The failure message prints the whole collected set, showing which actions were
            // registered instead.
            assertTrue(types.toString(), types.contains(type.name()));
        }
    }
}
