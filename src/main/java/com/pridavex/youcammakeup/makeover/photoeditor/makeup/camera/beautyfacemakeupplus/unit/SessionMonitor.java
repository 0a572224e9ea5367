/*
 * Reacts to analytics session callbacks. The start of a session sends one session-source event.
 * The end of a session records the launch time, schedules the next promotion, stores the end time
 * for rule notifications, and leaves exclusive mode if it is on.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import com.cyberlink.uma.countly.callback.SessionListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionSourceEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.dau.DauPromoteUnit;
import com.perfectcorp.rulenotification.RuleNotificationManager;

public class SessionMonitor implements SessionListener {
    @Override
    public void onBeginSession(String sessionBeginId, String deviceId) {
        new SessionSourceEvent().send();
    }

    @Override
    public void onEndSession(String sessionBeginId, String deviceId) {
        DauPromoteUnit.recordLaunchTime();
        DauPromoteUnit.scheduleNextPromote("YMKSessionMonitor");
        // Stored as epoch milliseconds.
        RuleNotificationManager.setLastSessionTime(System.currentTimeMillis());

        if (ExclusiveModeUnit.isActive()) {
            ExclusiveModeUnit.exitExclusiveMode();
        }
    }
}
