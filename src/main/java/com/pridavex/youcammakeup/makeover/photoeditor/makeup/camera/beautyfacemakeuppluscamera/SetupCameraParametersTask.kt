/*
 * Sets the preview size of an AiBaCameraCtrl camera and starts its preview, but holds back the
 * focus, zoom and effect settings until a frame event arrives together with a layout event or a
 * five-second timeout. run sets the preview size and the setup flag, subscribes to those events,
 * sets the focus flag true then false, and starts the preview; any exception is only logged. The
 * subscription takes one combined result on the main thread, posts applyCameraSettings to the
 * controller's handler, and on completion sets the focus flag and closes the camera.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.abtest.ABTestController
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper as PreferenceStore
import com.pf.common.utility.Log

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

import java.util.concurrent.TimeUnit

class SetupCameraParametersTask(
    private val ctrl: AiBaCameraCtrl,
    private val width: Int,
    private val height: Int
) : Runnable {

    override fun run() {
        try {
            AiBaCameraCtrl.setPreviewSize(this.ctrl, this.width, this.height)
            AiBaCameraCtrl.setSetupFlag(this.ctrl, true)
            this.subscribeFrameEvents()
            this.requestFocusIfNeeded()
            AiBaCameraCtrl.getPreviewController(this.ctrl).startPreview()
        } catch (e: Exception) {
            Log.e("AiBaCameraCtrl", "setupCameraParameters error: ", e)
        }
    }

    /**
     * This runs when the one-item stream completes, which is after SetupResultConsumer has posted
     * the settings task.
     */
    inner class CloseAfterEnableTask : Action {
        override fun run() {
            AiBaCameraCtrl.setFocusFlag(this@SetupCameraParametersTask.ctrl, true)
            this@SetupCameraParametersTask.ctrl.getCamera().close()
        }
    }

    inner class SetupResultConsumer : Consumer<Any> {
        override fun accept(ignored: Any?) {
            AiBaCameraCtrl.handler(this@SetupCameraParametersTask.ctrl).post(PostToHandlerTask())
        }

        private inner class PostToHandlerTask : Runnable {
            override fun run() {
                this@SetupCameraParametersTask.applyCameraSettings()
            }
        }
    }

    private fun subscribeFrameEvents() {
        // zip needs one value from each source, and take(1) keeps only the first pair, so the
        // settings are applied at most once per subscription.
        var subscription = Observable.zip<Any, Any, Any>(
            AiBaCameraCtrl.getFrameEvents(ctrl),
            this.buildLaidOutSource(),
            FirstValueCombiner()
        )
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete(CloseAfterEnableTask())
            .subscribe(SetupResultConsumer(), Functions.emptyConsumer())
        AiBaCameraCtrl.setSubscription(ctrl, subscription)
    }

    private fun applyCameraSettings() {
        AiBaCameraCtrl.getLiveMakeupCtrl(this.ctrl).getParameters().setFocusModes(true, true, true, true)
        AiBaCameraCtrl.getLiveMakeupCtrl(this.ctrl).getParameters().setZoom(50)
        // Enabled unless this is the first skin-care entry and the A/B test flag is set
        if (!PreferenceStore.getPreferences().getBoolean("FIRST_ENTER_SKIN_CARE", true) || !ABTestController.isSkinCareIntroEnabled()) {
            AiBaCameraCtrl.getLiveMakeupCtrl(this.ctrl).getParameters().setPreviewEffectEnabled(true)
        }
    }

    private fun buildLaidOutSource(): ObservableSource<Any> {
        return Observable.mergeArray<Any>(
            Observable.timer(5L, TimeUnit.SECONDS),
            AiBaCameraCtrl.getCameraViewLaidOut(this.ctrl)
        )
    }

    private fun requestFocusIfNeeded() {
        AiBaCameraCtrl.setFocusFlag(this.ctrl, true)
        AiBaCameraCtrl.setFocusFlag(this.ctrl, false)
    }

    private class FirstValueCombiner : BiFunction<Any, Any, Any> {
        override fun apply(first: Any, second: Any): Any {
            return first
        }
    }
}
