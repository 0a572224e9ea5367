/*
 * Supplies a heartbeat worker for PfWorkManager on a fixed twelve-hour period, aligned to slot
 * boundaries rather than to the last run. It also provides HeartbeatPayload, the request body for
 * both the periodic "heartbeat" call here and NotificationReceiver's "click" report. The payload
 * reads device and push identifiers when it is constructed, and
 * BrandSubscriptionRequests.toStringMap turns it into a string map. isEnabled always returns true,
 * so unlike the A/B-driven providers this worker has no remote switch.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat;

import com.cyberlink.uma.UMAUniqueID;
import com.google.common.base.Preconditions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pf.common.AppContext;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.utility.BrandSubscriptionRequests;
import com.pf.heartbeat.PfWorkManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ChinaNotificationProvider implements PfWorkManager.Provider
{
    /**
     * Constant twelve-hour period; unlike NotificationProvider it is not read from an A/B test.
     */
    private static final long PERIOD_MS = TimeUnit.HOURS.toMillis(12);
    /**
     * Thirty minutes, returned as the check interval.
     */
    private static final long WINDOW_MS = TimeUnit.MINUTES.toMillis(30);

    private final PfWorkManager.Schedule schedule = new PfWorkManager.Schedule()
    {
        @Override
        public long getPeriod()
        {
            return PERIOD_MS;
        }

        @Override
        public long getStartTime()
        {
            return PfWorkManager.computeStartTime(PERIOD_MS);
        }

        @Override
        public long getCheckInterval()
        {
            return WINDOW_MS;
        }

        @Override
        public long getNextTime( long lastSuccessTime )
        {
            // The next run is the boundary after the slot containing lastSuccessTime; e.g. with
            // start 0 and period 12 h, a success at 15 h aligns to 12 h, so the next time is 24 h.
            return alignToPeriod( lastSuccessTime ) + getPeriod();
        }

        @Override
        public boolean shouldRun( long lastSuccessTime )
        {
            // At most one success per slot: true when the last success came before the start of
            // the slot holding now; e.g. success at 11 h and now 13 h gives 11 < 12, so it runs,
            // while a success at 12.5 h keeps it false until 24 h.
            return lastSuccessTime < alignToPeriod( System.currentTimeMillis() );
        }

        @Override
        public PfWorkManager.DataType getDataType()
        {
            return PfWorkManager.DataType.CN_NOTIFICATION;
        }

        // Rounds timestamp down to a slot boundary counted from getStartTime in steps of
        // getPeriod; integer division truncates toward zero, so a timestamp before the start time
        // maps to the start time itself.
        private long alignToPeriod( long timestamp )
        {
            final long startTime       = getStartTime();
            final long period          = getPeriod();
            final long periodStartTime = timestamp - startTime;
            return (periodStartTime / period) * period + startTime;
        }
    };

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public Map<String, String> getParams()
    {
        // The periodic call sets none of the click fields, so provider, filtered reason and both
        // ids stay null.
        return new HeartbeatPayload( "heartbeat" ).toMap() ;
    }

    @Override
    public PfWorkManager.Schedule getSchedule()
    {
        return schedule;
    }

    @ShopItemMarker
    public static final class HeartbeatPayload
    {
        private final String operation;

        @com.google.gson.annotations.SerializedName(value = "UMAId")
        final String uma_id = UMAUniqueID.get(AppContext.get());

        @com.google.gson.annotations.SerializedName(value = "ap")
        final String app = "Makeup Camera";

        @com.google.gson.annotations.SerializedName(value = "appversion")
        final String appVersion = Value.getAppVersion();

        @com.google.gson.annotations.SerializedName(value = "fcm_id")
        final String fcmId = NotificationProvider.getPreferenceValue("FIREBASE");

        final String jPushId = NotificationProvider.getPreferenceValue("JPush");

        @com.google.gson.annotations.SerializedName(value = "sr_no")
        final String srNo = Value.getSerialNumber(Globals.getInstance());

        private String provider;
        private String filteredReason;
        private String nId;
        private String iId;

        public HeartbeatPayload( String action )
        {
            // A null action throws NullPointerException with this message, so every payload has an
            // operation.
            this.operation = Preconditions.checkNotNull( action, "operation can't be null");
        }

        /**
         * Each setter returns this so a payload can be built in one chain, as NotificationReceiver
         * does.
         */
        public HeartbeatPayload setProvider( String provider )
        {
            this.provider = provider;
            return this;
        }

        public HeartbeatPayload setFilteredReason( String filteredReason )
        {
            this.filteredReason = filteredReason;
            return this;
        }

        public HeartbeatPayload setNotificationId( String nId )
        {
            this.nId = nId;
            return this;
        }

        public HeartbeatPayload setInstallId( String iId )
        {
            this.iId = iId;
            return this;
        }

        public Map<String, String> toMap()
        {
            return BrandSubscriptionRequests.toStringMap(this);
        }
    }
}
