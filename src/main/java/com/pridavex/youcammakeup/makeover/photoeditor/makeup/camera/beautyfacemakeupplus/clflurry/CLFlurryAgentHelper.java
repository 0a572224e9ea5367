package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import android.util.Log;

import com.cyberlink.uma.UMA;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends analytics events: each is recorded by the analytics library (UMA), which queues it until
 * the next flush; names get the brand-mode prefix while the kiosk mode is on.
 */
public final class CLFlurryAgentHelper {
    private static final String TAG = "CLFlurryAgentHelper";

    /** Events are built and sent on this one thread, in order. */
    public static final Scheduler SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor());
    public static final Scheduler scheduler = SCHEDULER;

    /** Set while the brand consultation (kiosk) mode is on: event names get its prefix. */
    public static volatile boolean brandMode;

    private static final Set<String> sentOnce = Collections.synchronizedSet(new HashSet<String>());

    private CLFlurryAgentHelper() {
    }

    /** Follows the kiosk mode: events of a brand go under the brand's key. */
    public static void updateApiKey() {
        brandMode = QuickLaunchPreferenceHelper.QuickLaunchFlags.isBrandMode();
    }

    public static void sendEvent(BaseEvent event) {
        String name = event.getFullEventName();
        Map<String, String> params = event.getParams();
        String record = params == null ? name : name + " " + params;
        Log.d(TAG, record);
        UMA.record(name, params);
    }

    /** Sends an event of a given name only once per run. */
    public static void sendEventOnce(BaseEvent event) {
        if (sentOnce.add(event.getFullEventName())) {
            sendEvent(event);
        }
    }

    /** Sends from the event thread, after what is already queued there. */
    public static void sendEventLater(BaseEvent event) {
        SCHEDULER.scheduleDirect(() -> sendEvent(event));
    }
}
