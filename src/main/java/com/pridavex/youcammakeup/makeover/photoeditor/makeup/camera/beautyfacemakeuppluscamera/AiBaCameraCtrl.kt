/*
 * Drives the front camera for one face photo: it opens the camera, feeds the preview to the live
 * makeup control and, on the shutter, saves the captured original image and opens the scan page
 * with its path. The camera opens only when the page is resumed and the preview surface exists,
 * whichever comes last. surfaceCreated opens it if the page is already resumed; otherwise
 * prepareCamera must be called after resumeCamera. Opening and releasing run on the kernel's
 * camera executor and are synchronized, while the busy indicator, the capture state and the
 * callbacks run on the main thread. The companion's functions hand the private handler, kernel
 * control, camera and flags to code that holds a controller.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import android.content.Intent
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.SurfaceHolder
import android.view.View
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AiBaCache
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.AiBaPhotoScanActivity
import com.pf.common.utility.Log
import com.pf.makeupcam.camera.CaptureOption
import com.pf.makeupcam.camera.GPUImageCameraView
import com.pf.makeupcam.camera.LiveMakeupCtrl
import com.pf.makeupcam.camera.MakeupCamKernel
import com.pf.makeupcam.utility.CameraUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.subjects.PublishSubject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Front camera of the AI beauty advisor: takes one photo of the face and hands it to the scan
 * page.
 */
class AiBaCameraCtrl(
    private val activity: FragmentActivity,
    private val host: ActivityHost,
    private val rootView: View,
    private val cameraView: GPUImageCameraView,
    private val callback: Callback
) : SurfaceHolder.Callback {

    interface Callback {
        fun onClose()
    }

    /**
     * Main-thread handler; code on the camera executor posts UI work and setup through it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val kernel = MakeupCamKernel(cameraView, null, null)
    private var camera: Camera? = null
    /**
     * Starts as Session.NONE; each new busy indicator replaces it, and endCapture and release
     * close the current one.
     */
    private var busySession: Session = Session.NONE
    @Volatile
    private var surfaceReady = false
    /**
     * These flags cross threads: openCamera reads resumed on the camera executor, and
     * releaseCamera clears setupDone and focusEnabled there while the main thread reads them.
     */
    @Volatile
    private var resumed = false
    /**
     * Set by takePhoto and cleared by endCapture; it blocks a second shot and back during a
     * capture.
     */
    private var capturing = false
    @Volatile
    private var setupDone = false
    @Volatile
    private var focusEnabled = false
    /**
     * Once the camera is open, emits the camera id for every preview frame.
     */
    private val frameEvents: PublishSubject<Any> = PublishSubject.create()
    private val cameraViewLaidOut: PublishSubject<Any> = PublishSubject.create()
    private var subscription: Disposable = Disposables.disposed()

    /** The camera may be set up only while the page is not finishing. */
    val isReady: Boolean
        get() = !activity.isFinishing

    fun init() {
        // Shutter and preview taps are wired only here, so init must run before the page is used;
        // a layout without the shot button gets no shutter.
        rootView.findViewById<View?>(R.id.shotButton)?.setOnClickListener { takePhoto() }
        kernel.getLiveMakeupCtrl().setFeatures(false, false, false, false)
        // Every layout change of the preview emits the view itself on cameraViewLaidOut.
        cameraView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> cameraViewLaidOut.onNext(cameraView) }
        cameraView.setOnClickListener { handler.post(StartFocusTask(this)) }
    }

    /** The busy session of the camera setup; setup closes it once the preview shows. */
    fun getCamera(): Session = busySession

    fun start() {
        Log.d(TAG, "start")
    }

    fun resumeCamera() {
        resumed = true
        // Clears the shared live makeup busy flag so that takePhoto's compareAndSetBusy can claim
        // it again.
        LiveMakeupCtrl.setBusy(false)
        kernel.getLiveMakeupCtrl().onResume()
    }

    fun prepareCamera() {
        // Opening also needs resumed, which openCamera checks on the executor.
        if (surfaceReady) {
            MakeupCamKernel.CAMERA_EXECUTOR.execute { openCamera() }
        }
    }

    /** Restarts the preview of an open camera. */
    fun startPreview() {
        MakeupCamKernel.CAMERA_EXECUTOR.execute {
            try {
                // Without an open camera this does nothing; a restart that fails releases the
                // camera.
                camera?.startPreview()
            } catch (e: Exception) {
                Log.e(TAG, "startPreview", e)
                releaseCamera()
            }
        }
    }

    fun pause() {
        // resumed goes false first, so an open that runs after this returns at once.
        resumed = false
        subscription.dispose()
        MakeupCamKernel.CAMERA_EXECUTOR.execute(ReleaseCameraTask(this))
        kernel.getLiveMakeupCtrl().onPause()
    }

    fun stop() {
        Log.d(TAG, "stop")
    }

    fun release() {
        busySession.close()
        kernel.getLiveMakeupCtrl().onDestroy()
    }

    /** Back closes the camera through the callback; no capture may be running. */
    fun canHandleBack(): Boolean {
        // During a capture back is ignored; otherwise the camera closes through the callback.
        // False is returned either way.
        if (capturing) {
            return false
        }
        callback.onClose()
        return false
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        if (resumed) {
            prepareCamera()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        MakeupCamKernel.CAMERA_EXECUTOR.execute(ReleaseCameraTask(this))
    }

    @Synchronized
    private fun openCamera() {
        // Opens at most once and only while resumed; a pause between queueing and running leaves
        // the camera closed.
        if (camera != null || !resumed) {
            return
        }
        try {
            val cameraId = CameraUtils.getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
            val opened = Camera.open(cameraId)
            camera = opened
            val liveCtrl = kernel.getLiveMakeupCtrl()
            // The camera's current preview size is read here and handed to the setup task posted
            // below.
            val size = opened.parameters.previewSize
            liveCtrl.setCamera(opened, cameraId)
            opened.setPreviewCallback { _, _ -> frameEvents.onNext(cameraId) }
            liveCtrl.onCameraOpened()
            handler.post {
                // Any earlier busy session is closed on the main thread before the new indicator
                // is kept.
                busySession.close()
                busySession = host.showBusyIndicator(0L, 0)
            }
            handler.post(SetupCameraParametersTask(this, size.width, size.height))
        } catch (e: Exception) {
            // Whatever was opened is released, and the screen closes through the callback on the
            // main thread.
            Log.e(TAG, "openCamera", e)
            releaseCamera()
            handler.post { callback.onClose() }
        }
    }

    @Synchronized
    fun releaseCamera() {
        val opened = camera ?: return
        // With these flags cleared, takePhoto and tap-to-focus do nothing until setSetupFlag and
        // setFocusFlag set them again.
        camera = null
        setupDone = false
        focusEnabled = false
        val liveCtrl = kernel.getLiveMakeupCtrl()
        // The live control is told before the preview stops and again after. A failure to stop the
        // preview is only logged, and the camera is still released.
        liveCtrl.prepareStopCamera()
        try {
            opened.setPreviewCallback(null)
            opened.stopPreview()
        } catch (e: Exception) {
            Log.e(TAG, "releaseCamera", e)
        }
        liveCtrl.onCameraStopped()
        opened.release()
    }

    private fun takePhoto() {
        // A shot needs an open, set-up camera and no capture running; compareAndSetBusy claims the
        // shared busy flag atomically, so only one capture can start.
        if (camera == null || !setupDone || capturing || !LiveMakeupCtrl.compareAndSetBusy(false, true)) {
            return
        }
        capturing = true
        handler.post(StopFocusTask(this))
        busySession = host.showBusyIndicator(0L, 0)
        // Keeping the original makes the result carry originalResultImage, which onCaptured saves.
        kernel.getLiveMakeupCtrl().capture(object : LiveMakeupCtrl.CaptureCallback {
            override fun onResult(captureResult: LiveMakeupCtrl.CaptureResult) {
                onCaptured(captureResult)
            }

            override fun onFailed() {
                // A failed capture only ends the capture state; no page opens.
                handler.post { endCapture() }
            }
        }, CaptureOption.Builder().setKeepOriginal(true).build())
    }

    /** Saves the photo and opens the scan page, which comes back to this camera on back. */
    private fun onCaptured(result: LiveMakeupCtrl.CaptureResult) {
        // The file is written on the io scheduler and the result handled on the main thread;
        // doFinally ends the capture on both success and error, and the host keeps the disposable.
        host.addDisposable(Single.fromCallable { AiBaCache.saveBitmap(result.originalResultImage) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { endCapture() }
                .subscribe({ path ->
                    activity.startActivity(Intent(activity, AiBaPhotoScanActivity::class.java)
                            .putExtra("AI_BA_IMAGE_PATH", path)
                            .putExtra("AI_BA_IS_SAMPLE_PHOTO", false)
                            .putExtra("AI_BA_BACK_TO_CAMERA", true))
                    // The scan page gets the saved path and two flags: the photo is not a sample,
                    // and it may return to the camera. This camera then closes.
                    callback.onClose()
                }, { e -> Log.e(TAG, "save photo", e) }))
    }

    private fun endCapture() {
        capturing = false
        busySession.close()
        handler.post(PostClearMakeupTask(this))
    }

    companion object {
        private const val TAG = "AiBaCameraCtrl"

        fun handler(ctrl: AiBaCameraCtrl): Handler = ctrl.handler

        fun getPreviewController(ctrl: AiBaCameraCtrl): AiBaCameraCtrl = ctrl

        fun getLiveMakeupCtrl(ctrl: AiBaCameraCtrl): LiveMakeupCtrl = ctrl.kernel.getLiveMakeupCtrl()

        fun getFrameEvents(ctrl: AiBaCameraCtrl): Observable<Any> = ctrl.frameEvents

        fun getCameraViewLaidOut(ctrl: AiBaCameraCtrl): Observable<Any> = ctrl.cameraViewLaidOut

        fun setPreviewSize(ctrl: AiBaCameraCtrl, width: Int, height: Int) {
            // Does nothing without an open camera. The live control gets the size the camera
            // reports after the write, not the requested one.
            val opened = ctrl.camera ?: return
            val parameters = opened.parameters
            parameters.setPreviewSize(width, height)
            opened.parameters = parameters
            ctrl.kernel.getLiveMakeupCtrl().setPreviewSize(opened.parameters.previewSize)
        }

        fun setSetupFlag(ctrl: AiBaCameraCtrl, done: Boolean) {
            ctrl.setupDone = done
        }

        /** Tap-to-focus works only while the flag is set (after the preview shows). */
        fun setFocusFlag(ctrl: AiBaCameraCtrl, enabled: Boolean) {
            ctrl.focusEnabled = enabled
        }

        fun setSubscription(ctrl: AiBaCameraCtrl, subscription: Disposable) {
            // The old subscription is disposed before the new one is kept, so at most one is live;
            // pause disposes it too.
            ctrl.subscription.dispose()
            ctrl.subscription = subscription
        }

        fun startFocus(ctrl: AiBaCameraCtrl) {
            // Needs an open camera with focus enabled. The focusing flag is set for the autofocus
            // run and cleared in its callback, or at once if autoFocus throws.
            val opened = ctrl.camera ?: return
            if (!ctrl.focusEnabled) {
                return
            }
            LiveMakeupCtrl.setFocusing(true)
            try {
                opened.autoFocus { _, _ -> LiveMakeupCtrl.setFocusing(false) }
            } catch (e: RuntimeException) {
                LiveMakeupCtrl.setFocusing(false)
            }
        }

        fun stopFocus(ctrl: AiBaCameraCtrl) {
            // The focusing flag is cleared before cancelling, so it is off even when
            // cancelAutoFocus throws.
            LiveMakeupCtrl.setFocusing(false)
            try {
                ctrl.camera?.cancelAutoFocus()
            } catch (e: RuntimeException) {
                Log.e(TAG, "stopFocus", e)
            }
        }

        fun clearMakeup(ctrl: AiBaCameraCtrl) {
            // Frees the shared busy flag and resets the live control's filters.
            LiveMakeupCtrl.setBusy(false)
            ctrl.kernel.getLiveMakeupCtrl().resetFilters()
        }
    }
}
