/*
 * Builds a makeup state from a stored look and pushes it through the beautifier pipeline.
 * prepareOriginalLook reads the look on AsyncTask's thread pool, waits for the look's missing
 * assets to download, then merges it with the current image's previous look and the current
 * settings, and sets the watermark flag. loadDefaultOriginalLook runs that chain for a fixed look
 * id, applies intensity 80 and submits the state to Stylist. On the main thread it then adds
 * accessory specifics, clears Stylist and stores the state in StatusManager.
 * applyBeautifierIfEnabled reruns a look by its luid, runs a plain beautify pass, or returns false
 * when Stylist is not ready, and each stage opens a DebugTrace section that it closes when the
 * stage ends.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.os.AsyncTask;

import com.google.common.base.Function;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.cyberlink.youcammakeup.jniproxy.EnvPayloadRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadMakeupHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.accessorypreviewview.AccessoryDrawingCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.WatermarkToolbar;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureChain;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxFutures;
import com.pf.common.utility.ActivityUtils;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

import ui.dialogs.BusyIndicatorDialog;

/**
 * Prepares looks and applies them to the current makeup state.
 */

public class LookApplyHelper {
    /**
     * The three stages run strictly in sequence, each starting from the previous one's result:
     * load, then download, then build. The outer trace section opened here is handed on to
     * createLookState, so it spans the whole chain.
     */
    public static ListenableFuture<DataEditCenter> prepareOriginalLook(final String lookGuid) {
        final DebugTrace.TraceSection traceSection = DebugTrace.begin("LookApplyHelper", "prepareOriginalLookSettingAsync");
        final DebugTrace.TraceSection tsGetLook = DebugTrace.begin("LookApplyHelper", "TemplateUtils::getLook");
        // Wrapping the load in a ListenableFutureTask lets the same object be executed on the pool
        // and also serve as the source future of the chain.
        final ListenableFutureTask<YMKPrimitiveData.LookData> lookDataListenableFutureTask = ListenableFutureTask.create(() -> loadLookData(lookGuid, tsGetLook));
        AsyncTask.THREAD_POOL_EXECUTOR.execute(lookDataListenableFutureTask);
        // The final transform is given the thread pool explicitly, so building the state runs
        // there rather than on whichever thread finished the download.
        return FutureChain.from(lookDataListenableFutureTask)
                .transformAsync((AsyncFunction<YMKPrimitiveData.LookData, YMKPrimitiveData.LookData>) LookApplyHelper::checkAndDownloadMissingComponents)
                .transform((Function<YMKPrimitiveData.LookData, DataEditCenter>) (look) -> createLookState(traceSection, look), AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs as the pool task, and its trace section ends once PanelDataCenter has returned the
     * data.
     */
    private static YMKPrimitiveData.LookData loadLookData(final String lookGuid, final DebugTrace.TraceSection tsGetLook) throws Exception {
        final YMKPrimitiveData.LookData data = PanelDataCenter.getLookData(lookGuid);
        tsGetLook.close();
        return data;
    }

    /**
     * The returned download future becomes the next stage, so the chain continues only when the
     * look's assets have been fetched. The callback only ends the trace section when the download
     * completes.
     */
    private static ListenableFuture<YMKPrimitiveData.LookData> checkAndDownloadMissingComponents(final YMKPrimitiveData.LookData look) throws Exception {
        // download the components the look is missing
        final DebugTrace.TraceSection tsDownloadTemplate = DebugTrace.begin("LookApplyHelper", "DownloadMakeupHelper::checkLookAndDownloadMissingComponent");
        final ListenableFuture<YMKPrimitiveData.LookData> download = DownloadMakeupHelper.downloadTemplateAssets(look);
        FutureUtils.addCallback(download, new FutureCallback2<YMKPrimitiveData.LookData>() {
            @Override
            public void onComplete() {
                tsDownloadTemplate.close();
            }
        });
        return download;
    }

    /**
     * This is the final stage, and it ends both its own trace section and the outer one begun in
     * prepareOriginalLook.
     */
    private static DataEditCenter createLookState(final DebugTrace.TraceSection traceSection, final YMKPrimitiveData.LookData look) {
        final DebugTrace.TraceSection tsPrepareOriginalLook = DebugTrace.begin("LookApplyHelper", "prepareOriginalLookSettingAsync::prepareOriginalLookSetting");
        final DataEditCenter templateState = createLookStateFromLook(look);
        tsPrepareOriginalLook.close();
        traceSection.close();
        return templateState;
    }

    /**
     * The result starts from DataEditCenter.fromLook over the look and the current image's
     * previous look. It then takes selected settings from the live state and finally sets the
     * global watermark flag, a side effect of every call.
     */
    private static DataEditCenter createLookStateFromLook(final YMKPrimitiveData.LookData look) {
        final DebugTrace.TraceSection tsGetEffects = DebugTrace.begin("LookApplyHelper", "PanelDataCenter::getEffectsOfLook");
        final List<YMKPrimitiveData.Effect> effects = PanelDataCenter.getEffects(look);
        tsGetEffects.close();
        long imageId = StatusManager.getInstance().getCurrentImageId();
        final ImageStateInfo imageStateInfo = StatusManager.getInstance().getImageStateInfo(imageId);
        // Null when the current image has no state info or has no makeup state yet, and fromLook
        // receives that null as its base.
        DataEditCenter prevMakeupStateCopy = imageStateInfo != null && imageStateInfo.getMakeupState() != null ? imageStateInfo.getMakeupState().getLook() : null;
        final DebugTrace.TraceSection tsClone = DebugTrace.begin("LookApplyHelper", "MakeupState::getLook");
        DataEditCenter templateStateCopy = DataEditCenter.fromLook(look, prevMakeupStateCopy);
        tsClone.close();

        boolean hasSkinSmoother = false;
        boolean hasDoubleEyelid = false;
        // Only skin smoother and double eyelid effects matter here; every other beauty mode passes
        // through the switch untouched.
        for (YMKPrimitiveData.Effect effect : effects) {
            switch (effect.getBeautyMode()) {
                case SKIN_SMOOTHER:
                    hasSkinSmoother = true;
                    break;
                case DOUBLE_EYELID:
                    hasDoubleEyelid = true;
                    break;
            }
        }
        // With no current state, a new empty DataEditCenter is passed, so copySpecificSetting
        // always has a non-null source.
        final DataEditCenter currentMakeupStateCopy = EditorKernel.statusManager.getCurrentState() != null ? EditorKernel.statusManager.getCurrentState() : new DataEditCenter();
        final DebugTrace.TraceSection tsCopySpecificSettings = DebugTrace.begin("LookApplyHelper", "MakeupState::copySpecificSetting");
        // The flags are the negated scan results. For example, a look with a skin smoother effect
        // but no double eyelid passes false for the first flag and true for the second.
        templateStateCopy.copySpecificSetting(currentMakeupStateCopy, !hasSkinSmoother, !hasDoubleEyelid);
        tsCopySpecificSettings.close();
        final DebugTrace.TraceSection tsGetLookType = DebugTrace.begin("LookApplyHelper", "PanelDataCenter::getLookType");
        final PanelDataCenter.LookType lookType = PanelDataCenter.getLookType(look.getGuid());
        tsGetLookType.close();
        // The watermark turns on only for a COSTUME look, when quick launch is off and the
        // watermark preference is on. Every other case clears it, so a non-costume look resets a
        // flag left on by an earlier look.
        if (!QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled() && PreferenceHelper.isWatermarkEnabled() && lookType == PanelDataCenter.LookType.COSTUME) {
            WatermarkToolbar.WatermarkState.setWatermarkActive(true);
        } else {
            WatermarkToolbar.WatermarkState.setWatermarkActive(false);
        }
        return templateStateCopy;
    }

    /**
     * Generates Venus parameters for intensity 80 from an environment payload built from the given
     * state, and applies them. The returned state is stamped with intensity 80 and marked
     * unmodified.
     */
    public static DataEditCenter applyDefaultIntensity(final DataEditCenter state) {
        final EnvPayloadRequests envPayload = VenusHelper.createEnvPayload(state);
        final DataEditCenter defaultState = VenusHelper.applyParams(state, VenusHelper.getInstance().generateParams(envPayload, 80));
        defaultState.setIntensity(80);
        defaultState.setModified(false);
        return defaultState;
    }

    public static io.reactivex.Single<BeautifierTaskInfo> loadDefaultOriginalLook() {
        // The same literal id is used here as the look guid and again as the task's look id in
        // applyOriginalLookToStylist. The prepared state is delivered on the main thread before
        // flatMap runs.
        return RxFutures.from(prepareOriginalLook("default_original_looks"), CallingThread.MAIN)
                .flatMap((io.reactivex.functions.Function<DataEditCenter, io.reactivex.SingleSource<? extends BeautifierTaskInfo>>) LookApplyHelper::applyOriginalLookToStylist);
    }

    /**
     * Sets the default intensity and submits the state to Stylist with look rendering enabled. The
     * Stylist result is then mapped on the main thread through applyStylistResult.
     */
    private static io.reactivex.SingleSource applyOriginalLookToStylist(final DataEditCenter originalLook) throws Exception {
        final DataEditCenter lookState = applyDefaultIntensity(originalLook);
        final BeautifierTaskInfo taskInfo = BeautifierTaskInfo.builder()
                .withDefaults()
                .setLookId("default_original_looks")
                .enableLook()
                .build();
        final ListenableFuture<BeautifierTaskInfo> stylistTask = Stylist.getInstance().submit(
                new Stylist.StylistRequest.Builder(lookState, taskInfo)
                        .build());
        return RxFutures.from(stylistTask, CallingThread.MAIN)
                .map((result) -> applyStylistResult(lookState, result));
    }

    private static BeautifierTaskInfo applyStylistResult(final DataEditCenter state, final BeautifierTaskInfo result) throws Exception {
        // Accessory specifics are written into the state before it is stored, so StatusManager
        // receives the state with them already set. Stylist is cleared between the two steps.
        applyVenusSettings(state);
        Stylist.getInstance().clear();
        StatusManager.getInstance().applyMakeupState(state);
        return result;
    }

    /**
     * Apply Venus specific settings.
     */
    public static void applyVenusSettings(DataEditCenter state) {
        // Each accessory slot is filled only when it is present. Earrings get separate left and
        // right specifics, taken from the two earring accessory types.
        if (state.getFirstAccessory() != null) {
            state.getFirstAccessory().setSpecific(VenusHelper.getInstance().getFirstAccessorySpecific());
        }
        if (state.getSecondAccessory() != null) {
            state.getSecondAccessory().setSpecific(VenusHelper.getInstance().getSecondAccessorySpecific());
        }
        if (state.getThirdAccessory() != null) {
            state.getThirdAccessory().setSpecific(VenusHelper.getInstance().getThirdAccessorySpecific());
        }
        if (state.getEarrings() != null) {
            state.getEarrings().setSpecific(VenusHelper.getInstance().getAccessorySpecific(AccessoryDrawingCtrl.AccessoryType.LEFT_EARRING));
            state.getEarrings().setRightSpecific(VenusHelper.getInstance().getAccessorySpecific(AccessoryDrawingCtrl.AccessoryType.RIGHT_EARRING));
        }
        if (state.getFifthAccessory() != null) {
            state.getFifthAccessory().setSpecific(VenusHelper.getInstance().getFifthAccessorySpecific());
        }
    }

    /**
     * Returns false without doing any work when Stylist is not ready. Otherwise a state with a
     * valid luid reruns that look, and any other state, including null, falls back to
     * VenusHelper's beautify with the given gate.
     */
    public static io.reactivex.Single<Boolean> applyBeautifierIfEnabled(final DataEditCenter state, final ActivityUtils.PassGate gate, final boolean runInBackground) {
        if (Stylist.getInstance().isReady()) {
            if (isValidState(state)) {
                return applyLookById(state.getLuid(), runInBackground);
            } else {
                return VenusHelper.getInstance().runBeautify(gate, runInBackground);
            }
        } else {
            return io.reactivex.Single.just(false);
        }
    }

    private static io.reactivex.Single<Boolean> applyLookById(int luid, final boolean runInBackground) {
        // Only the luid is carried in a fresh state, and the request shows a busy dialog with the
        // processing text while Stylist runs.
        final BeautifierTaskInfo taskInfo = BeautifierTaskInfo.builder().enableBeautify().build();
        final DataEditCenter state = new DataEditCenter();
        state.setLuid(luid);
        final Stylist.StylistRequest stylistRequest = new Stylist.StylistRequest.Builder(state, taskInfo)
                .setShowLoading(true)
                .setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId)
                .build();
        // Single.fromFuture waits on the future in the subscribing thread, and subscribeOn moves
        // that wait onto the io scheduler. The Stylist result then feeds VenusHelper.runTask.
        return io.reactivex.Single.fromFuture(Stylist.getInstance().runRequest(stylistRequest))
                .flatMap((io.reactivex.functions.Function<BeautifierTaskInfo, io.reactivex.SingleSource<BeautifierTaskInfo>>) result -> runVenusTask(runInBackground, result))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map((result) -> alwaysTrue(result));
    }

    private static io.reactivex.SingleSource runVenusTask(final boolean runInBackground, final BeautifierTaskInfo taskInfo) throws Exception {
        return VenusHelper.getInstance().runTask(taskInfo, runInBackground);
    }

    /**
     * Errors from earlier stages still reach the subscriber as errors, because map only transforms
     * a successful result.
     */
    private static Boolean alwaysTrue(final BeautifierTaskInfo taskInfo) throws Exception {
        // always reports success
        return true;
    }

    /**
     * A state counts as valid when it is non-null and its luid is above -1000. For example, -999
     * passes, while -1000 and anything lower fail.
     */
    private static boolean isValidState(final DataEditCenter state) {
        return state != null && state.getLuid() > -1000;
    }

}
