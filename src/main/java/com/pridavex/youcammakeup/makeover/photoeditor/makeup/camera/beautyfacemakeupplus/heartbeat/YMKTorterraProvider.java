/*
 * Supplies the LOCATION heartbeat worker for PfWorkManager. It sends a fixed event key and
 * version, an encoded device MAC address and the advertising-ID limit-tracking flag. Period and
 * enabled flag come from the A/B test worker ping. Unlike the other providers, it falls back to a
 * one-hour period and to disabled when that lookup throws. The schedule is rolling, measured from
 * the last success, and checked every five minutes.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.abtest.ABTestController;
import com.pf.common.AppContext;
import com.pf.common.android.DeviceUtils;
import com.pf.common.concurrent.ThreadChecks;
import com.pf.common.utility.Log;
import com.pf.common.utility.StringCodec;
import com.pf.heartbeat.PfWorkManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class YMKTorterraProvider implements PfWorkManager.Provider
{
	private static final long CHECK_INTERVAL = TimeUnit.MINUTES.toMillis(5);
	private final PfWorkManager.Schedule schedule = new PfWorkManager.Schedule(){
		@Override
		public long getPeriod() {
			try {
				return ABTestController.getWorkerPing(getDataType()).period;
			} catch (Throwable e) {
				// One-hour fallback, shorter than the twelve hours used by the other A/B-driven
				// providers.
				return TimeUnit.HOURS.toMillis(1);
			}
		}

		@Override
		public long getStartTime() {
			return 0;
		}

		@Override
		public long getCheckInterval() {
			return CHECK_INTERVAL;
		}
		
		@Override
		public long getNextTime(long lastSuccessTime) {
			return lastSuccessTime + getPeriod();
		}

		@Override
		public boolean shouldRun(long lastSuccessTime) {
			return (lastSuccessTime + getPeriod()) < System.currentTimeMillis();
		}

		@Override
		public PfWorkManager.DataType getDataType() {
			return PfWorkManager.DataType.LOCATION;
		}
	};

	@Override
	public boolean isEnabled() {
		try {
			return ABTestController.getWorkerPing(schedule.getDataType()).isEnable;
		} catch (Throwable e) {
			// Any error reading the A/B config disables this worker, the opposite of the other
			// providers' fallback.
			return false;
		}
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		
		params.put("location_event_key", "YMK_torterra");
		params.put("ver", "4");
		// Reading INSTANCE triggers the enum's one-time initialization, so the address is read and
		// encoded on first use and reused afterwards.
		params.put("size1", LazyInitInfo.INSTANCE.macAddress);
        // getAdTrackingLimit makes a blocking call guarded by a main-thread check, so getParams is
        // meant to run off the main thread.
        params.put("user_idfa_limited", getAdTrackingLimit());
		
		return params;
	}

	@Override
	public PfWorkManager.Schedule getSchedule() {
		return schedule;
	}

    public static String getAdTrackingLimit() {
        try {
            // Placed before the advertising-ID call so that the blocking lookup is not made on the
            // main thread.
            ThreadChecks.checkNotMainThread();
            // May block on IPC.
            return String.valueOf(AdvertisingIdClient.getAdvertisingIdInfo(AppContext.get())
                    .isLimitAdTrackingEnabled());
        } catch (Exception e) {
            Log.e("TorterraProvider", "exception", e);
            // Any Exception is logged and reported as "false", the same string a real not-limited
            // answer produces.
            return "false";
        }
    }

	public enum LazyInitInfo
	{
		INSTANCE;
		/**
		 * Enum constants are created once, on first use of the enum class, so this value is
		 * computed at most once per process.
		 */
		public final String macAddress = StringCodec.encode(DeviceUtils.getMacAddress());
	}
}
