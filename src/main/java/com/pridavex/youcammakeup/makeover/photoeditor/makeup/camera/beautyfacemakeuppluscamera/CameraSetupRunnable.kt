/*
 * Prepares the shade-finder camera, marks it prepared, subscribes the completion chain, sets the
 * camera flag true then false and reports onSetupDone. Any exception in these steps is logged
 * rather than rethrown, and the remaining steps are skipped. The chain waits until both the
 * camera-ready source and the layout source have emitted, takes one value and switches to the main
 * thread. That value goes through PostSetupConsumer and SetupCompleteRunnable back to
 * configureCamera, which puts the live filter into shade-finder mode. Completion then sets the
 * flag and closes the busy indicator through FinishSetupAction.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import com.cyberlink.youcammakeup.jniproxy.ShadeFinderMode
import com.pf.common.utility.Log
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import java.util.concurrent.TimeUnit

internal class CameraSetupRunnable(val ctrl: ShadeFinderCameraCtrl) : Runnable {

    override fun run() {
        try {
            ShadeFinderCameraCtrl.prepareCamera(ctrl)
            ShadeFinderCameraCtrl.setCameraPrepared(ctrl, true)
            subscribeAfterLayout()
            resetCameraFlags()
            ShadeFinderCameraCtrl.getSetupListener(ctrl).onSetupDone()
        } catch (e: Exception) {
            Log.e("ShadeFinderCameraCtrl", "setupCameraParameters error: ", e)
        }

    }

    private fun subscribeAfterLayout() {
        // The resulting disposable is stored on the controller, and stream errors go to an empty
        // consumer and are dropped.
        ShadeFinderCameraCtrl.setSetupDisposable(ctrl, Observable.combineLatest(ShadeFinderCameraCtrl.getCameraReady(ctrl), createLayoutReadyObservable(), FirstValueCombiner())
                .take(1).observeOn(AndroidSchedulers.mainThread()).doOnComplete(FinishSetupAction(this))
                .subscribe(PostSetupConsumer(this), Functions.emptyConsumer()))
    }

    private fun applyShadeFinderSettings() {
        ShadeFinderCameraCtrl.getMakeupCtrl(ctrl).getLiveFilter().setFeatures(false, false, false, true)
        ShadeFinderCameraCtrl.getMakeupCtrl(ctrl).getLiveFilter().setShadeFinderMode(ShadeFinderMode.SHADE_FINDER_WITHOUT_CALIBRATION_V4)
        ShadeFinderCameraCtrl.getMakeupCtrl(ctrl).getLiveFilter().setShadeFinderEnabled(true)
    }

    private fun createLayoutReadyObservable(): ObservableSource<Any> {
        // The five-second timer lets the chain proceed even if the laid-out signal never comes,
        // because the first of the two to emit satisfies combineLatest's layout side.
        return Observable.mergeArray(
                Observable.timer(5, TimeUnit.SECONDS),
                ShadeFinderCameraCtrl.getOnCameraViewLaidOut(ctrl)
        )
    }

    private fun resetCameraFlags() {
        ShadeFinderCameraCtrl.setCameraFlag(ctrl, true)
        ShadeFinderCameraCtrl.setCameraFlag(ctrl, false)
    }

    companion object {
        fun configureCamera(setup: CameraSetupRunnable) {
            setup.applyShadeFinderSettings()
        }
    }
}
