/*
 * Supplies the NOTIFICATION heartbeat worker, whose request body is a NotificationPayload of
 * device and push identifiers converted by BrandSubscriptionRequests.toStringMap. Its period and
 * enabled flag come from the A/B test worker ping, with a twelve-hour, enabled fallback when the
 * lookup throws. Runs are aligned to fixed slots counted from PfWorkManager.computeStartTime, not
 * to the last success. getPreferenceValue is also used by ChinaNotificationProvider for its push
 * ids.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat;

import com.cyberlink.uma.UMAUniqueID;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.abtest.ABTestController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.AppContext;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.utility.BrandSubscriptionRequests;
import com.pf.heartbeat.PfWorkManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class NotificationProvider implements PfWorkManager.Provider {
    private static final long WINDOW_MS = TimeUnit.MINUTES.toMillis(30);

    private final PfWorkManager.Schedule schedule = new PfWorkManager.Schedule() {
        @Override
        public long getPeriod() {
            try {
                return ABTestController.getWorkerPing(getDataType()).period;
            } catch (Throwable e) {
                return TimeUnit.HOURS.toMillis(12);
            }
        }

        @Override
        public long getStartTime() {
            // The start time is derived from the current period, so a changed A/B period also
            // moves where slots begin.
            return PfWorkManager.computeStartTime(getPeriod());
        }

        @Override
        public long getCheckInterval() {
            return WINDOW_MS;
        }

        @Override
        public long getNextTime(long lastSuccessTime) {
            // Next boundary after the slot holding lastSuccessTime; e.g. start 2 h, period 12 h,
            // success at 20 h: (18/12)*12+2 = 14 h, so the next time is 26 h.
            return alignToPeriod(lastSuccessTime) + getPeriod();
        }

        @Override
        public boolean shouldRun(long lastSuccessTime) {
            // With the same numbers, now at 25 h aligns to 14 h and 20 < 14 is false, while at 26
            // h it aligns to 26 h and the check turns true.
            return lastSuccessTime < alignToPeriod(System.currentTimeMillis());
        }

        @Override
        public PfWorkManager.DataType getDataType() {
            return PfWorkManager.DataType.NOTIFICATION;
        }

        // Rereads getStartTime and getPeriod on each call, so every alignment uses the A/B period
        // current at that moment.
        private long alignToPeriod(long timestamp) {
            final long startTime = getStartTime();
            final long period = getPeriod();
            final long periodStartTime = timestamp - startTime;
            return (periodStartTime / period) * period + startTime;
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
        // A new payload on each call, so push ids and app version are read when the request is
        // built.
        return BrandSubscriptionRequests.toStringMap(new NotificationPayload());
    }

    @Override
    public PfWorkManager.Schedule getSchedule() {
        return schedule;
    }

    /**
     * Returns null for both a missing and an empty stored push id, so callers need only a null
     * check.
     */
    public static String getPreferenceValue(String key) {
        return nullIfEmpty(QuickLaunchPreferenceHelper.getPushId(key));
    }

    @ShopItemMarker
    private static class NotificationPayload {
        @com.google.gson.annotations.SerializedName(value = "UMAId")
        final String uma_id = UMAUniqueID.get(AppContext.get());

        @com.google.gson.annotations.SerializedName(value = "ap")
        final String app = "Makeup Camera";

        @com.google.gson.annotations.SerializedName(value = "appversion")
        final String app_version = Value.getAppVersion();

        @com.google.gson.annotations.SerializedName(value = "model")
        final String device_model = Value.MODEL;

        final String fcm_id;
        final String jpush_id;

        private NotificationPayload() {
            this.fcm_id = NotificationProvider.getPreferenceValue("FIREBASE");
            this.jpush_id = NotificationProvider.getPreferenceValue("JPush");
        }

        @Override
        public String toString() {
            // Uses BrandSubscriptionRequests.JSON, the same helper class whose toStringMap builds
            // the request parameters.
            return BrandSubscriptionRequests.JSON.toJson(this);
        }
    }

    private static String nullIfEmpty(String string) {
        // null and "" are treated alike; any non-empty string is returned unchanged.
        return string == null || string.isEmpty() ? null : string;
    }
}
