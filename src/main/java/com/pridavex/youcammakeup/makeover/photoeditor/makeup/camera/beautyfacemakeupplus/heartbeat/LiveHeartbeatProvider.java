/*
 * Runs a LIVE task through PfWorkManager that calls LocalNotificationServices.refresh(true) each
 * time it fires. Its period and on/off switch come from the A/B test worker ping for LIVE. If that
 * lookup throws, it falls back to twelve hours and to enabled. The schedule is rolling, measured
 * from the last success, and checked every five minutes.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat;

import com.cyberlink.beautycircle.service.notification.LocalNotificationServices;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.abtest.ABTestController;
import com.pf.heartbeat.PfWorkManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class LiveHeartbeatProvider extends PfWorkManager.TaskProvider {
    private static final long CHECK_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5);

    /**
     * The schedule rules for this provider.
     */
    private final PfWorkManager.Schedule schedule = new PfWorkManager.Schedule() {
        @Override
        public long getPeriod() {
            try {
                // getDataType is LIVE, so this reads the LIVE entry of the worker ping config; any
                // Throwable yields the 12 h default.
                return ABTestController.getWorkerPing(getDataType()).period;
            } catch (Throwable e) {
                return TimeUnit.HOURS.toMillis(12);
            }
        }

        @Override
        public long getStartTime() {
            return 0;   // start time, not used by this schedule
        }

        @Override
        public long getCheckInterval() {
            return CHECK_INTERVAL_MS;
        }

        @Override
        public long getNextTime(long lastSuccessTime) {
            return lastSuccessTime + getPeriod();
        }

        @Override
        public boolean shouldRun(long lastSuccessTime) {
            // Strict comparison: e.g. with a 12 h period and a success at 08:00, this turns true
            // only after 20:00, the same instant getNextTime reports.
            return (lastSuccessTime + getPeriod()) < System.currentTimeMillis();
        }

        @Override
        public PfWorkManager.DataType getDataType() {
            return PfWorkManager.DataType.LIVE;
        }
    };

    @Override
    public boolean isEnabled() {
        try {
            return ABTestController.getWorkerPing(schedule.getDataType()).isEnable;
        } catch (Throwable e) {
            return true;
        }
    }

    @Override
    public Map<String, String> getParams() {
        // No request parameters; the task's effect is the refresh in doWork.
        return new HashMap<>();
    }

    @Override
    public PfWorkManager.Schedule getSchedule() {
        return schedule;
    }

    @Override
    public void doWork() {
        LocalNotificationServices.refresh(true);
    }
}
