/*
 * Registers a FLUSH worker with PfWorkManager that sends an empty parameter map. Its period and
 * enabled flag come from the A/B test worker ping for FLUSH. If reading that config throws, it
 * falls back to a twelve-hour period and to enabled. The schedule is rolling, measured from the
 * last success, and checked every five minutes.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.abtest.ABTestController;
import com.pf.heartbeat.PfWorkManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FlushHeartbeatProvider implements PfWorkManager.Provider {
    private static final long CHECK_INTERVAL = TimeUnit.MINUTES.toMillis(5);
    private final PfWorkManager.Schedule schedule = new PfWorkManager.Schedule() {

        @Override
        public long getPeriod() {
            try {
                // Catching Throwable means any error from the A/B lookup yields the 12 h default
                // instead of escaping into the scheduler.
                return ABTestController.getWorkerPing(getDataType()).period;
            } catch (Throwable e) {
                return TimeUnit.HOURS.toMillis(12);
            }
        }

        @Override
        public long getStartTime() {
            // Zero because this schedule never aligns to slots; getNextTime and shouldRun do not
            // use it.
            return 0;
        }

        @Override
        public long getCheckInterval() {
            return CHECK_INTERVAL;
        }

        @Override
        public long getNextTime(long lastSuccessTime) {
            // Rolling: the next run is counted from the success itself, so run times shift with
            // each success rather than staying on fixed boundaries.
            return lastSuccessTime + getPeriod();
        }

        @Override
        public boolean shouldRun(long lastSuccessTime) {
            // Strict comparison: with a 12 h period and a success at 08:00, this turns true only
            // after 20:00, matching getNextTime.
            return (lastSuccessTime + getPeriod()) < System.currentTimeMillis();
        }

        @Override
        public PfWorkManager.DataType getDataType() {
            return PfWorkManager.DataType.FLUSH;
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
        Map<String, String> params = new HashMap<>();

        return params;
    }

    @Override
    public PfWorkManager.Schedule getSchedule() {
        return schedule;
    }
}
