/*
 * Checks whether this device is still bound to the configured store and publishes the answer.
 * checkDeviceStatus fetches the store's bound devices, compares their device ids with this
 * device's UMA id, saves the answer in preferences and emits it on SHOW_STATUS_CHANGING_SUBJECT;
 * on error it emits the last saved answer instead. IS_INQUIRING allows only one request in flight
 * at a time. IS_IDLING is set when the reselect prompt is shown and stays set until the delayed
 * recheck that follows its OK button, so any check in between returns at once.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyberlink.uma.UMAUniqueID;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.StoreResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.StoreResponse.BindDevice;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCache;
import com.pf.common.AppContext;
import com.pf.common.utility.Log;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.PermissionChecker;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ui.dialogs.AlertDialog;

public class StatusMonitor
{
    private static final String TAG = "StatusMonitor";
    /**
     * True from the moment the reselect prompt is shown until the delayed recheck clears it; while
     * it is true, checkDeviceStatus does nothing.
     */
    private static final AtomicBoolean IS_IDLING = new AtomicBoolean(false);
    /**
     * True while a device info request is running; compareAndSet lets only one caller start a
     * request.
     */
    private static final AtomicBoolean IS_INQUIRING = new AtomicBoolean(false);
    /**
     * As a PublishSubject, it delivers to each subscriber only the values emitted after that
     * subscriber joined.
     */
    public static final io.reactivex.subjects.Subject<Boolean> SHOW_STATUS_CHANGING_SUBJECT = PublishSubject.create();

    public static void clearIdling()
    {
        Log.log(TAG, "Set IS_IDLING to false");
        IS_IDLING.set(false);
    }

    public static void checkDeviceStatus()
    {
        Log.log(TAG, "Begin checkDeviceStatus");
        // Skips the check while idling, or when the store id or device id is empty.
        if (IS_IDLING.get() || TextUtils.isEmpty(ConsultationModeUnit.getStoreId()) || TextUtils.isEmpty(ConsultationModeUnit.getDeviceId()))
        {
            Log.log(TAG, "checkDeviceStatus early return, IS_IDLING: " + IS_IDLING +
                    "\nstoreId: " + ConsultationModeUnit.getStoreId() +
                    ", deviceId:" + ConsultationModeUnit.getDeviceId());
            return;
        }

        // A second call made while a request is pending is dropped, not queued. doFinally clears
        // the flag after success, error or disposal.
        if (IS_INQUIRING.compareAndSet(false, true))
        {
            Log.log(TAG, "Begin to call getDeviceInfo api, set IS_INQUIRING to true");
            new NetworkCache.DeviceInfo(ConsultationModeUnit.getStoreId())
                    .fetch()
                    .map(StatusMonitor::isDeviceBound)
                    .doFinally(StatusMonitor::resetInquiring)
                    .subscribe(StatusMonitor::handleStatusResult, StatusMonitor::handleStatusError);
        }
    }

    /**
     * Returns false for a null response or an empty device list. Otherwise it returns true only
     * when some bound device's device id equals this device's UMA id; for example, ids [a, b] with
     * UMA id b give true.
     */
    private static Boolean isDeviceBound(StoreResponse storeResponse)
            throws Exception
    {
        Collection<String> validIds = new ArrayList<>();

        if (storeResponse == null)
        {
            Log.log(TAG, "getDeviceInfoResponse is null");
            return false;
        }

        List<BindDevice> bindDevices = storeResponse.getData().getBindDevices();

        if (CollectionUtils.isEmpty(bindDevices))
        {
            Log.log(TAG, "bindDevices is empty");
            return false;
        }

        for (BindDevice bindDevice : bindDevices)
        {
            Log.log(TAG,
                    "bindDevice.getId(): " + bindDevice.getId() + "\n" +
                            "bindDevice.getDeviceName(): " + bindDevice.getDeviceName() + "\n" +
                            "bindDevice.getDeviceId(): " + bindDevice.getDeviceId());
            validIds.add(bindDevice.getDeviceId());
        }

        String deviceUMAID = UMAUniqueID.getId(AppContext.getContext());
        Log.log(TAG, "deviceUMAID: " + deviceUMAID);
        return validIds.contains(deviceUMAID);
    }

    private static void resetInquiring()
            throws Exception
    {
        Log.log(TAG, "DoFinally, set IS_INQUIRING to false");
        IS_INQUIRING.set(false);
    }

    private static void handleStatusResult(Boolean isCMDeviceStatusCorrect)
            throws Exception
    {
        Log.log(TAG, "onSuccess, set IS_CM_DEVICE_STATUS_CORRECT and call SHOW_STATUS_CHANGING_SUBJECT onNext, isCMDeviceStatusCorrect: " + isCMDeviceStatusCorrect);
        PreferenceHelper.setCmDeviceStatusCorrect(isCMDeviceStatusCorrect);
        SHOW_STATUS_CHANGING_SUBJECT.onNext(isCMDeviceStatusCorrect);
    }

    private static void handleStatusError(Throwable throwable)
            throws Exception
    {
        Log.log(TAG, "onError, Something wrong when device's status checking", throwable);
        // Emits the last saved answer so subscribers still hear back after a failure; the saved
        // value itself is left unchanged.
        SHOW_STATUS_CHANGING_SUBJECT.onNext(PreferenceHelper.isCmDeviceStatusCorrect());
    }

    public static void showReselectPrompt(Activity activity)
    {
        Log.log(TAG,
                "Enter showReselectStoreAndDevicePrompt(), activity: " + activity + "\n" +
                        "HangUp.filter(activity):" + PermissionChecker.filter(activity).pass());

        // Only the caller that flips IS_IDLING from false to true shows the dialog, so at most one
        // prompt appears until the flag is cleared. The dialog can't be cancelled, so only OK
        // leads on to the recheck.
        if (PermissionChecker.filter(activity).pass() && IS_IDLING.compareAndSet(false, true))
        {
            Log.log(TAG, "Show ReselectStoreAndDevicePrompt, set IS_IDLING to true");
            new AlertDialog.Builder(activity)
                    .setDefaultStyle()
                    .setMessage(R.string.status_monitor_message)
                    .setPositiveButton(R.string.ok, StatusMonitor::onReselectDismissed)
                    .setCancelable(false)
                    .show();
        }
    }

    private static void onReselectDismissed(DialogInterface dialog, int which)
    {
        Log.log(TAG, "ReselectStoreAndDevicePrompt dialog dismiss");
        // The idle time is read from the test config as a string of minutes; for example, "5"
        // gives 300000 ms before the recheck runs.
        AppContext.postDelayed(StatusMonitor::recheckDeviceStatus, TimeUnit.MINUTES.toMillis(Integer.parseInt(TestConfigHelper
                .getInstance().getDeviceStatusChangingDialogIdleTime())));
    }

    private static void recheckDeviceStatus()
    {
        Log.log(TAG, "CheckDeviceStatus after postDelayed");
        // Idling must be cleared first; otherwise checkDeviceStatus would return early.
        clearIdling();

        checkDeviceStatus();
    }
}
