/*
 * Runs OneOnOneRemindService.checkReminders once per daily slot through PfWorkManager, while
 * OneOnOneRemindService.isRemindEnabled returns true. getSchedule builds a new anonymous Schedule
 * on every call. Slots are 24 hours long and counted from PfWorkManager.computeStartTime, so one
 * success anywhere in a slot covers that whole slot.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.OneOnOneRemindService;
import com.pf.heartbeat.PfWorkManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OneOnOneRemindProvider extends PfWorkManager.TaskProvider
{
    @Override
    public boolean isEnabled() {
        return OneOnOneRemindService.isRemindEnabled();
    }

    @Override
    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    @Override
    public PfWorkManager.Schedule getSchedule() {
        return new PfWorkManager.Schedule() {
            @Override
            public long getPeriod() {
                // 24 hours in milliseconds: 86,400,000.
                return TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS);
            }

            @Override
            public long getStartTime() {
                return PfWorkManager.computeStartTime(getPeriod());
            }

            @Override
            public long getCheckInterval() {
                // Zero, unlike the five- and thirty-minute check intervals of the other providers.
                return 0;
            }

            @Override
            public long getNextTime(long lastSuccessTime) {
                // Next run is the start of the following daily slot; e.g. with slots beginning at
                // 02:00, a success at 09:00 gives 02:00 the next day.
                return alignToPeriod(lastSuccessTime) + getPeriod();
            }

            @Override
            public boolean shouldRun(long lastSuccessTime) {
                // With the same slots, a success at 09:00 keeps this false for the rest of the
                // slot; any check after 02:00 the next day returns true.
                return lastSuccessTime < alignToPeriod(System.currentTimeMillis());
            }

            @Override
            public PfWorkManager.DataType getDataType() {
                return PfWorkManager.DataType.ONE_ON_ONE_REMIND;
            }

            private long alignToPeriod(long timestamp) {
                final long startTime = getStartTime();
                final long period = getPeriod();
                final long periodStartTime = timestamp - startTime;
                // Integer division truncates toward zero, so a timestamp before the start time
                // maps to the start time.
                return (periodStartTime / period) * period + startTime;
            }
        };
    }

    @Override
    public void doWork() {
        OneOnOneRemindService.checkReminders();
    }
}
