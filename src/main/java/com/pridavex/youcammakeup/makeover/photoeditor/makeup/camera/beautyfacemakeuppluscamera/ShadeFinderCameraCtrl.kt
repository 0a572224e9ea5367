/*
 * Runs a front-camera session for live shade analysis: it opens the camera through the kernel's
 * live makeup controller, and on the first analysis report that arrives after startShadeFinder,
 * with setup marked finished and the quality check enabled, it matches shades to the measured skin
 * colour, sends a timing event and closes the activity with RESULT_OK. Opening and stopping the
 * camera are synchronized on this object and are queued on MakeupCamKernel.CAMERA_EXECUTOR.
 * initialize() must run first so reports reach analysisCallback. Camera setup starts from
 * startCamera once a surface exists, or from surfaceCreated while resumed. The companion functions
 * expose private state and steps to code that holds only the controller.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import android.app.Activity
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.SurfaceHolder
import android.view.View
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.ShadeFinderLivecamEvent
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ShadeFinderUtils
import com.pf.common.utility.Log
import com.pf.makeupcam.camera.GPUImageCameraView
import com.pf.makeupcam.camera.LiveMakeupCtrl
import com.pf.makeupcam.camera.MakeupCamKernel
import com.pf.makeupcam.camera.ShadeAnalysisData
import com.pf.makeupcam.camera.ShadeFinderQualityCheck
import com.pf.makeupcam.utility.CameraUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

/**
 * Front-camera page of the foundation shade finder: opens the camera, turns on the live shade
 * analysis and, on the first good report, matches the skin toner shades and closes with a result.
 */
class ShadeFinderCameraCtrl(
    private val activity: FragmentActivity,
    private val host: ActivityHost,
    private val rootView: View,
    private val cameraView: GPUImageCameraView,
    private val finishListener: FinishListener
) : SurfaceHolder.Callback {

    interface FinishListener {
        fun onFinish()
    }

    interface SetupListener {
        fun onSetupDone()
    }

    interface ShadeAnalysisCallback {
        fun onAnalyze(data: ShadeAnalysisData, qualityCheck: ShadeFinderQualityCheck, frame: LiveMakeupCtrl.FrameData)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val kernel = MakeupCamKernel(cameraView, null, null)
    /**
     * A BehaviorSubject, so a subscriber that arrives after the camera opened still gets the
     * opened camera at once.
     */
    private val cameraReady: BehaviorSubject<Any> = BehaviorSubject.create()
    /**
     * Fed by layout changes of the camera view and by surface size changes; subscribers see only
     * events after they subscribe.
     */
    private val cameraViewLaidOut: PublishSubject<Any> = PublishSubject.create()
    private val disposables = CompositeDisposable()
    /**
     * Starts already disposed, so dispose() in onPause and setSetupDisposable does no harm before
     * any setup was registered.
     */
    private var setupDisposable: Disposable = Disposables.disposed()
    /**
     * NONE until startCamera asks the host for a real indicator.
     */
    private var busyIndicator: Session = Session.NONE
    private var camera: Camera? = null
    @Volatile
    private var cameraPrepared = false
    /**
     * Set only through setCameraFlag; analysisCallback accepts no report while it is false.
     */
    @Volatile
    private var setupFinished = false
    @Volatile
    private var surfaceReady = false
    @Volatile
    private var resumed = false
    /**
     * Set by startShadeFinder and cleared by the first accepted report and by onPause, so one
     * accepted report per start stops further ones.
     */
    private var analyzing = false
    /**
     * Wall-clock start of analysis; detectedTime is whole seconds since then.
     */
    private var startTime = 0L

    private val setupListener = object : SetupListener {
        override fun onSetupDone() {
            // Posting moves the start work onto the main thread, whatever thread reports setup as
            // done.
            handler.post(ShadeFinderStartRunnable(this@ShadeFinderCameraCtrl))
        }
    }

    private val analysisCallback = object : ShadeAnalysisCallback {
        override fun onAnalyze(data: ShadeAnalysisData, qualityCheck: ShadeFinderQualityCheck, frame: LiveMakeupCtrl.FrameData) {
            if (analyzing && setupFinished && qualityCheck.enabled) {
                // Cleared before handling so later reports for the same start are ignored.
                analyzing = false
                onShadeDetected(data.report.skin_color, frame)
            }
        }
    }

    fun getBusyIndicator(): Session = busyIndicator

    fun initialize() {
        // Routes the controller's analysis reports into analysisCallback; the listener is removed
        // again in onDestroy.
        kernel.getLiveMakeupCtrl().setListener(ShadeAnalysisListener(analysisCallback))
        // Each layout pass of the camera view emits the view on cameraViewLaidOut.
        cameraView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> cameraViewLaidOut.onNext(cameraView) }
    }

    fun onStart() {
        Log.d(TAG, "onStart")
    }

    /**
     * Resuming is refused once the activity is finishing.
     */
    fun canResume(): Boolean = !activity.isFinishing

    fun onResume() {
        resumed = true
        kernel.getLiveMakeupCtrl().onResume()
    }

    /** Opens the camera off the UI thread; the busy indicator stays until setup ends. */
    fun startCamera() {
        // The previous indicator is closed first, so repeated calls don't stack indicators.
        busyIndicator.close()
        busyIndicator = host.showBusyIndicator(0L, 0)
        // Without a surface only the indicator is shown; surfaceCreated starts setup later if
        // resumed.
        if (surfaceReady) {
            MakeupCamKernel.CAMERA_EXECUTOR.execute(CameraSetupRunnable(this))
        }
    }

    fun onPause() {
        resumed = false
        analyzing = false
        // Cancels whatever setup subscription was last registered through setSetupDisposable.
        setupDisposable.dispose()
        // The stop is queued on the same executor as setup instead of running on the calling
        // thread.
        MakeupCamKernel.CAMERA_EXECUTOR.execute { stopCamera() }
        kernel.getLiveMakeupCtrl().onPause()
    }

    fun onStop() {
        Log.d(TAG, "onStop")
    }

    fun onDestroy() {
        // Cancels a pending shade match and frame upload along with every other added
        // subscription.
        disposables.dispose()
        busyIndicator.close()
        kernel.getLiveMakeupCtrl().setListener(null)
        kernel.getLiveMakeupCtrl().onDestroy()
    }

    /** Back always leaves the shade finder through the finish listener. */
    fun onBackPressed(): Boolean {
        finishListener.onFinish()
        return false
    }

    fun handleCrash() {
        // The stop is queued and the finish listener runs at once, without waiting for the stop.
        MakeupCamKernel.CAMERA_EXECUTOR.execute { stopCamera() }
        finishListener.onFinish()
    }

    fun startShadeFinder() {
        startTime = System.currentTimeMillis()
        // Reports that arrive before this call are skipped by analysisCallback.
        analyzing = true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        // Setup starts here only while resumed with no camera open.
        if (resumed && camera == null) {
            MakeupCamKernel.CAMERA_EXECUTOR.execute(CameraSetupRunnable(this))
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Size and format changes count as a layout event too.
        cameraViewLaidOut.onNext(holder)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        MakeupCamKernel.CAMERA_EXECUTOR.execute { stopCamera() }
    }

    /**
     * Synchronized like stopCamera, so an open and a stop on different threads never interleave.
     */
    @Synchronized
    private fun openCamera() {
        if (camera != null) {
            return
        }
        val cameraId = CameraUtils.getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
        // If opening throws, camera stays null and the exception goes to the caller.
        val opened = Camera.open(cameraId)
        camera = opened
        val liveCtrl = kernel.getLiveMakeupCtrl()
        val size = opened.parameters.previewSize
        // The live controller gets the preview size and camera before preview starts; cameraReady
        // is emitted last, once preview is running.
        liveCtrl.setPreviewSize(size)
        liveCtrl.setCamera(opened, cameraId)
        opened.startPreview()
        liveCtrl.onCameraOpened()
        cameraReady.onNext(opened)
    }

    @Synchronized
    private fun stopCamera() {
        val opened = camera ?: return
        // camera is cleared first, so a repeated call returns at the elvis check.
        camera = null
        cameraPrepared = false
        val liveCtrl = kernel.getLiveMakeupCtrl()
        // The live controller is told before preview stops and after it stopped; release comes
        // last.
        liveCtrl.prepareStopCamera()
        try {
            opened.stopPreview()
        } catch (e: Exception) {
            Log.e(TAG, "stopCamera", e)
        }
        liveCtrl.onCameraStopped()
        opened.release()
    }

    /** The skin toner shades are matched to the measured skin colour. */
    private fun onShadeDetected(skinColor: Int, frame: LiveMakeupCtrl.FrameData) {
        // Shade finding in the live filter is switched off before matching starts.
        kernel.getLiveMakeupCtrl().getLiveFilter().setShadeFinderEnabled(false)
        handler.post(LiveMakeupResetRunnable(this))
        // For example 4.7 s after startShadeFinder gives 4, since integer division truncates.
        val detectedTime = ((System.currentTimeMillis() - startTime) / 1000L).toInt()
        // The pair starts as two empty strings and goes to SkuGuidConsumer; afterwards a non-empty
        // second string is sent as a matched shade.
        val skuGuids = Ref.ObjectRef<Pair<String, String>>()
        skuGuids.element = Pair("", "")
        // Results come back on the main thread, where the activity is finished; errors go to
        // SkuShadeErrorConsumer.
        disposables.add(ShadeFinderUtils.loadSkuShadeMapsAsync(skinColor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pair ->
                    SkuGuidConsumer(skuGuids).accept(pair)
                    ShadeFinderLivecamEvent.ShadeFinderLivecamEventBuilder()
                            .setDetectedTime(detectedTime)
                            .setMatchedShade(skuGuids.element.second.isNotEmpty())
                            .send()
                    // The activity closes with RESULT_OK only after matching succeeded and the
                    // event was sent.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }, SkuShadeErrorConsumer))
        // The upload starts at once, next to matching, and nothing waits for it.
        uploadFrame(frame)
    }

    /** The analysed frame goes to the server as a JPEG; the result is only logged. */
    private fun uploadFrame(frame: LiveMakeupCtrl.FrameData) {
        // A frame without a buffer is not uploaded.
        val buffer = frame.buffer ?: return
        // subscribeOn puts building the bitmap and writing the temp file on the io scheduler; the
        // file then goes to S3UploadFunction, and the response and errors go to the two consumers.
        disposables.add(Single.fromCallable {
            // Rewinding makes copyPixelsFromBuffer read from the start; the buffer must hold width
            // times height four-byte pixels, e.g. 3,686,400 bytes for 720 by 1280.
            buffer.rewind()
            val bitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(buffer)
            val file = File.createTempFile("shade_finder", ".jpg")
            // JPEG quality 90; use closes the stream even if compress throws.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            bitmap.recycle()
            file
        }
                .flatMap(S3UploadFunction)
                .subscribeOn(Schedulers.io())
                .subscribe(UploadResponseConsumer, UploadErrorConsumer))
    }

    companion object {
        private const val TAG = "ShadeFinderCameraCtrl"

        fun getHandler(ctrl: ShadeFinderCameraCtrl): Handler = ctrl.handler

        fun getMakeupCtrl(ctrl: ShadeFinderCameraCtrl): LiveMakeupCtrl = ctrl.kernel.getLiveMakeupCtrl()

        fun getSetupListener(ctrl: ShadeFinderCameraCtrl): SetupListener = ctrl.setupListener

        fun getCameraReady(ctrl: ShadeFinderCameraCtrl): ObservableSource<Any> = ctrl.cameraReady

        fun getOnCameraViewLaidOut(ctrl: ShadeFinderCameraCtrl): Observable<Any> = ctrl.cameraViewLaidOut

        /**
         * Runs openCamera on the calling thread.
         */
        fun prepareCamera(ctrl: ShadeFinderCameraCtrl) {
            ctrl.openCamera()
        }

        fun setCameraPrepared(ctrl: ShadeFinderCameraCtrl, prepared: Boolean) {
            ctrl.cameraPrepared = prepared
        }

        fun setCameraFlag(ctrl: ShadeFinderCameraCtrl, finished: Boolean) {
            // Sets setupFinished, which analysisCallback needs before it accepts a report.
            ctrl.setupFinished = finished
        }

        fun setSetupDisposable(ctrl: ShadeFinderCameraCtrl, disposable: Disposable) {
            // The previous subscription is disposed before it is replaced, so only the latest
            // stays live.
            ctrl.setupDisposable.dispose()
            ctrl.setupDisposable = disposable
        }

        fun resetLiveMakeup(ctrl: ShadeFinderCameraCtrl) {
            ctrl.kernel.getLiveMakeupCtrl().resetFilters()
        }

        /** Reopens the camera, on the camera executor. */
        fun refreshCamera(ctrl: ShadeFinderCameraCtrl) {
            // Each step takes the lock on its own; stopCamera does nothing without an open camera,
            // so this also works as a first open.
            ctrl.stopCamera()
            ctrl.openCamera()
        }
    }
}
