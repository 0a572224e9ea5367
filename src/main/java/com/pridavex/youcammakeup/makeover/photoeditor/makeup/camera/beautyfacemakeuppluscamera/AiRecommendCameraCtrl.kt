/*
 * Runs a camera screen that takes one photo, shows it for confirmation, uploads a face crop or a
 * scaled-down copy, requests product recommendations and hands the result back to the calling
 * activity as JSON. Camera open, reopen and stop run on MakeupCamKernel.CAMERA_EXECUTOR through
 * CameraCtrlRef, while view work returns to the main thread through handler, runOnUiThread or the
 * Rx main scheduler. openCamera acts only when three flags are all true: surfaceReady,
 * cameraOpening and resumed. Surface callbacks, resume/pause and screen on/off broadcasts set
 * these flags. Preview frames are cropped to the rendered ratio in PreviewCallbackImpl and queued
 * to LiveMakeupCtrl. The preview stays transparent until a frame has rendered and a layout pass or
 * a 5-second timer has fired. initialize must run before resume, and release unregisters the
 * receiver that initialize registered.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera


import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ImageFormat
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.Display
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.cyberlink.clgpuimage.FilterGroup
import com.cyberlink.clgpuimage.GPUImage
import com.cyberlink.clgpuimage.Renderer
import com.cyberlink.clgpuimage.Rotation
import com.google.common.collect.Range
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.Runnables
import com.google.common.util.concurrent.SettableFuture
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.MapEvent
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.RecommendProductsResponse as ResponseData
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.resource.ResourceProvider
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.CustomBusySession
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.DeviceBenchmarkUnit
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.GpuBenchmarkActivity
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.GpuBenchmarkActivity.BenchmarkConfig
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.AiRecommendPreviewDialog
import com.pf.common.MainThreadUtils
import com.pf.common.android.PackageUtils
import com.pf.common.annotation.KeepForJson
import com.pf.common.concurrent.ThreadAssert
import com.pf.common.futures.AbstractFutureCallback
import com.pf.common.futures.FutureUtils
import com.pf.common.permission.PermissionHelper
import com.pf.common.rx.ErrorConsumers
import com.pf.common.utility.ClickGuard
import com.pf.common.utility.CollectionUtils
import com.pf.common.utility.Log
import com.pf.common.utility.PermissionChecker
import com.pf.common.utility.ResourceUtils
import com.pf.common.utility.ToastUtils
import com.pf.common.utility.ViewUtils
import com.pf.makeupcam.camera.CaptureOption
import com.pf.makeupcam.camera.GPUImageCameraView
import com.pf.makeupcam.camera.LiveMakeupCtrl
import com.pf.makeupcam.camera.MakeupCamKernel
import com.pf.makeupcam.utility.AspectRatio
import com.pf.makeupcam.utility.CameraUtils
import com.pf.makeupcam.utility.LiveMakeupBenchmark
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import w.Size as Dimension
import ui.dialogs.AlertDialog
import ui.dialogs.BackPressedListener

/**
 * The controller is the SurfaceHolder.Callback of the GL view's holder (added in setupListeners),
 * so the surface's lifetime drives when the camera may open and when it is stopped.
 */
class AiRecommendCameraCtrl(
    private val activity: FragmentActivity,
    private val baseSupport: ActivityHost,
    private val rootView: View,
    private val cameraGLSurfaceView: GPUImageCameraView,
    private val cameraCtrlListener: CameraCtrlListener
) : SurfaceHolder.Callback {
    private lateinit var shadowView: View
    private lateinit var transferingText: View
    private lateinit var snapHintText: View
    private lateinit var defaultWatermark: View
    private lateinit var brandWatermark: ImageView
    private lateinit var benchmarkResult: LiveMakeupBenchmark.Result
    private lateinit var bottomBackground: View
    @Volatile
    private var cameraParentHeight: Int = 0
    @Volatile
    private var cameraReady: Boolean = false
    private var camera: Camera? = null
    private var receiver: BroadcastReceiver? = null
    /**
     * Works as a one-shot-per-opening flag: openCamera clears it, and requestShot sets it when a
     * capture starts. A second capture is refused with CameraBusyException until the camera is
     * reopened.
     */
    private var benchmarkDone: Boolean = false
    private var lowRes: Boolean = false
    /**
     * The busy overlay created in setupShotFlow. It is closed on preview cancel, on capture
     * failure, or in the doFinally of the upload chain.
     */
    private var sessionCloseable: CustomBusySession? = null
    private var cameraId: Int = 0
    private lateinit var display: Display
    private lateinit var cameraArea: View
    private lateinit var shotButton: View
    private lateinit var backButton: View
    private val idleTimer = IdleTimer()
    /**
     * Together with resumed and surfaceReady, this gates openCamera. Each flag is written from
     * different places (surface callbacks, resume/pause, screen broadcasts), so atomics are used
     * instead of plain fields.
     */
    private val cameraOpening = AtomicBoolean(false)
    private val resumed = AtomicBoolean(false)
    private val surfaceReady = AtomicBoolean(false)
    /**
     * Emits the render time in milliseconds of each preview frame once it has been drawn.
     * scheduleCloseAnimation waits for the first emission before making the preview visible.
     */
    private val frameSubject: PublishSubject<Long> = PublishSubject.create()
    /**
     * Signals that the GL view has been laid out after setCameraSize. previewReadySignal merges it
     * with a 5-second timer, so whichever comes first counts as ready.
     */
    private val shotSubject: PublishSubject<Any> = PublishSubject.create()
    private val sessionHolder = Session.SessionHolder()
    @Volatile
    private var canOpenCamera: Boolean = true
    private var lastOrientation: Int = -1
    /**
     * Main-looper handler used to post view work from the camera and capture threads.
     */
    private val handler = Handler(Looper.getMainLooper(), MessageCallback())
    /**
     * Reuses the host's ClickGuard when it provides one, so throttling is shared with the host's
     * other clicks.
     */
    private val throttle: ClickGuard =
        if (baseSupport.getClickGuard() != null) baseSupport.getClickGuard() else ClickGuard()
    /**
     * Holds this controller only weakly. Camera work queued through it becomes a no-op once the
     * controller is collected.
     */
    private val cameraController = CameraCtrlRef(this)
    /**
     * Created with the CENTER_INSIDE scale type, but initialize later switches the GL view to
     * CENTER_CROP.
     */
    private val simpleCtrl: MakeupCamKernel = MakeupCamKernel(
        this.cameraGLSurfaceView,
        ResourceProvider.getInstance(),
        GPUImage.ScaleType.CENTER_INSIDE_CAMERA_YUV_BUFFER
    )
    /**
     * Starts as an already-disposed placeholder, so pause can dispose it before any preview reveal
     * was scheduled.
     */
    private var pendingDisposable: Disposable = Disposables.disposed()

    fun getActivity(): FragmentActivity = activity

    fun getCameraGLSurfaceView(): GPUImageCameraView = this.cameraGLSurfaceView

    fun getSessionHolder(): Session.SessionHolder = sessionHolder

    fun getCameraId(): Int = cameraId

    /**
     * If resume has not run yet, cameraOpening is false and surfaceReady stays false. resume then
     * finds no surface and leaves opening to the next surfaceCreated.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        Log.d("AiRecommendCameraCtrl", "surfaceCreated")
        if (cameraOpening.get() && resumed.get()) {
            surfaceReady.set(true)
            cameraController.openCamera()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Log.d("AiRecommendCameraCtrl", "surfaceChanged")
    }

    /**
     * Clearing surfaceReady first makes any openCamera still queued on the camera executor skip
     * opening. The stop itself runs on that executor.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Log.d("AiRecommendCameraCtrl", "surfaceDestroyed")
        surfaceReady.set(false)
        cameraController.stopCamera()
        setPreviewAlpha(false)
    }

    fun getSimpleCamera(): MakeupCamKernel = simpleCtrl

    /**
     * Order matters: findViews must fill the lateinit views before setupListeners and the
     * benchmark and filter steps use them. setupReceiver registers the receiver that release later
     * unregisters.
     */
    fun initialize() {
        display = activity.windowManager.defaultDisplay
        findViews()
        setupListeners()
        setupReceiver()
        updateBenchmark()
        CameraUtils.setActivity(activity)
        Log.d("AiRecommendCameraCtrl", "setIntentFromCamera to false")
        StatusManager.getInstance().setIntentFromCamera(false)
        StatusManager.getInstance().setCameraIntentPending(false)
        StatusManager.getInstance().setImageIdList(emptyList())
        setupFilter()
        // Live makeup runs with its listener cleared and every feature off, so the preview only
        // shows the camera image through the live filter.
        this.simpleCtrl.getLiveMakeupCtrl().setListener(null)
        this.simpleCtrl.getLiveMakeupCtrl().setFeatures(false, false, false, false)
        this.cameraGLSurfaceView.gpuImage.setScaleType(GPUImage.ScaleType.CENTER_CROP_CAMERA_YUV_BUFFER)
    }

    /**
     * Buttons are disabled until openCamera finishes and re-enables them. The flags are set before
     * openCamera is queued, so its readiness check on the executor sees them.
     */
    fun resume() {
        Log.e("AiRecommendCameraCtrl", "Resume")
        LiveMakeupCtrl.setBusy(false)
        setCameraEnabled(false)
        this.cameraOpening.set(true)
        this.resumed.set(true)
        this.simpleCtrl.getLiveMakeupCtrl().onResume()
        // Without a ready surface, the preview is hidden and the view's visibility is toggled;
        // opening then waits for surfaceCreated, which checks the flags set just above.
        if (this.surfaceReady.get()) {
            cameraController.openCamera()
        } else {
            setPreviewAlpha(false)
            cameraGLSurfaceView.visibility = View.INVISIBLE
            cameraGLSurfaceView.visibility = View.VISIBLE
        }
        // Resets the shot button to no rotation. Starting the idle timer with delay 0 sends a
        // keep-alive at once and then every minute.
        setRotation(0)
        idleTimer.start(0L)
    }

    /**
     * stopCamera only queues the stop on the executor. The flags are cleared right after, so an
     * openCamera queued earlier or later finds ready false. Disposing pendingDisposable drops a
     * pending preview reveal.
     */
    fun pause() {
        Log.d("AiRecommendCameraCtrl", "Pause")
        cameraController.stopCamera()
        cameraOpening.set(false)
        resumed.set(false)
        surfaceReady.set(false)
        setPreviewAlpha(false)
        LiveMakeupCtrl.stopLiveMakeup()
        this.simpleCtrl.getLiveMakeupCtrl().onPause()
        this.pendingDisposable.dispose()
    }

    fun stop() {
        Log.d("AiRecommendCameraCtrl", "Stop")
    }

    fun onStart() {
        Log.d("AiRecommendCameraCtrl", "Start")
    }

    /** After a crash the camera is let go and the page closes. */
    fun recoverFromCrash() {
        cameraController.stopCamera()
        exit(true)
    }

    /**
     * Must follow initialize, because it unregisters the receiver registered there. Closing
     * sessionHolder ends whatever session scheduleCloseAnimation would otherwise close.
     */
    fun release() {
        Log.d("AiRecommendCameraCtrl", "Destroy")
        idleTimer.stop()
        activity.unregisterReceiver(receiver)
        this.simpleCtrl.getLiveMakeupCtrl().onDestroy()
        sessionHolder.close()
    }

    /**
     * Exits with finishActivity true, which resets AiRecommendHelper, and always reports false.
     */
    fun onBackPressedHandled(): Boolean {
        exit(true)
        return false
    }

    /**
     * Wraps the live filter in a FilterGroup only to observe output-size changes. cameraReady
     * therefore follows whether the renderer has a non-empty output. applyPreprocess calls this
     * again to install a fresh group.
     */
    private fun setupFilter() {
        val liveFilter = this.simpleCtrl.getLiveMakeupCtrl().getLiveFilter()
        val listener = object : FilterGroup() {
            override fun onOutputSizeChanged(width: Int, height: Int) {
                Log.d("AiRecommendCameraCtrl", "onOutputSizeChanged width $width height $height")
                super.onOutputSizeChanged(width, height)
                this@AiRecommendCameraCtrl.cameraReady = width > 0 && height > 0
            }
        }
        listener.addFilter(liveFilter)
        cameraGLSurfaceView.setFilter(listener)
    }

    /**
     * exit(false) keeps AiRecommendHelper's state, unlike the error and back paths, which pass
     * true. Nothing happens when the permission check fails.
     */
    private fun exitWithResult(shareResult: ShareResult) {
        if (PermissionChecker.forActivity(activity).pass()) {
            val bundle =
                Intent().putExtra("AI_RECOMMEND_CAM_RESULT", shareResult.toJson())
            // The result carries the products and session id as JSON under AI_RECOMMEND_CAM_RESULT.
            activity.setResult(Activity.RESULT_OK, bundle)
            exit(false)
        }
    }

    private fun handleShotResult(result: LiveMakeupCtrl.CaptureResult?) {
        if (PermissionChecker.forActivity(activity).pass()) {
            // The chain runs bitmap → temporary JPEG → upload → recommendation request → main
            // thread. subscribeOn(io) puts the bitmap and file work on an io thread, and the
            // result is disposed with the host.
            baseSupport.addDisposable(
                Single.fromCallable {
                    // Prefers the face crop. When no face was found or the crop is empty, the
                    // whole image scaled to at most 1024 is used. requireNotNull turns a null
                    // result into an error that reaches the error consumer.
                    bitmapFromResult(result) ?: scaleDownBitmap(requireNotNull(result))
                }
                    .map { bitmap ->
                        val file = File.createTempFile("ai_recommend", ".jpg")
                        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                        file
                    }
                    .unsubscribeOn(Globals.getInstance().schedulers.background)
                    .flatMap { file ->
                        // The temporary image is deleted once the upload ends, fails or is disposed.
                        val deleteTempImageAction = Action { file.delete() }
                        // Keep-alive requests stop while the upload runs. The doFinally below
                        // turns them back on.
                        idleTimer.disable()
                        ConsultationModeUnit.uploadForAi(file.absolutePath).doFinally(deleteTempImageAction)
                    }
                    .flatMap { uploadUrl ->
                        Log.d("AiRecommendCameraCtrl", "uploadUrl: $uploadUrl")
                        // An empty upload URL becomes an IOException, so it ends in the error
                        // dialog rather than a request.
                        if (TextUtils.isEmpty(uploadUrl)) {
                            throw IOException("GetAIRecommendProducts failed!")
                        }
                        // The MAIN_COLOR_EYE_SHADOW intent extra (default false) is passed on. The
                        // response is paired with the upload URL so the success handler has both.
                        NetworkCacheRequests.RecommendProductsRequest(
                            uploadUrl,
                            getActivity().intent.getBooleanExtra("MAIN_COLOR_EYE_SHADOW", false)
                        ).toSingle()
                            .flatMap { response -> Single.just(Pair(uploadUrl, response)) }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally {
                        // Runs on the main thread after success, error or disposal.
                        // setDisabled(false) must come before start, because start returns at once
                        // while disabled.
                        idleTimer.setDisabled(false)
                        idleTimer.start(0L)
                        sessionCloseable?.close()
                    }
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { photoUrlAndResponse ->
                            val (photoUrl, responseData) = photoUrlAndResponse
                            Log.d("AiRecommendCameraCtrl", "photoUrl: $photoUrl")
                            Log.d("AiRecommendCameraCtrl", "response: $responseData")
                            Log.d("AiRecommendCameraCtrl", "response errorCode: " + responseData.errorCode)
                            Log.d("AiRecommendCameraCtrl", "response errorType: " + responseData.errorType)
                            Log.d("AiRecommendCameraCtrl", "response sessionId: " + responseData.sessionId)
                            // A response with at least one product finishes with a result.
                            // Otherwise the helper is reset and a dialog is chosen: status
                            // INVALIDFACE shows the first message, any other status the second.
                            if (hasProducts(responseData)) {
                                val productsInfo = ProductsInfo(
                                    mutableListOf(photoUrl), responseData.products, responseData.misc
                                )
                                Log.d(
                                    "AiRecommendCameraCtrl",
                                    "has products countlyEvent: " + responseData.eventInfo
                                )
                                exitWithResult(ShareResult(productsInfo, responseData.sessionId))
                            } else {
                                Log.d(
                                    "AiRecommendCameraCtrl",
                                    "no products countlyEvent: " + responseData.eventInfo
                                )
                                ConsultationModeUnit.AiRecommendHelper.reset()
                                showDialogWithMessage(if (isInvalidFace(responseData)) R.string.ai_recommend_camera_response_data else R.string.ai_recommend_camera_response_data_2)
                            }
                            // The response's event is sent whether or not products were found.
                            sendCountlyEvent(responseData.eventInfo)
                        },
                        { throwable ->
                            Log.d("AiRecommendCameraCtrl", "error: ", throwable)
                            ConsultationModeUnit.AiRecommendHelper.reset()
                            // Only a PreProcessedImageException sends the no-face event. The
                            // dialog text depends on whether the network is available.
                            if (throwable is PreProcessedImageException) {
                                sendNoFaceEvent()
                            }
                            showDialogWithMessage(if (YMKNetworkAPI.isNetworkAvailable()) R.string.ai_recommend_camera_response_data else R.string.network_error_message)
                        }
                    )
            )
        }
    }

    /**
     * A null response counts as a valid face, so it falls into the non-INVALIDFACE message.
     */
    private fun isInvalidFace(response: ResponseData?): Boolean {
        Log.d(
            "AiRecommendCameraCtrl",
            "isInvalidFaceError response status: " + response?.status
        )
        return response != null && response.status == YMKNetworkAPI.ResponseStatus.INVALIDFACE
    }

    /**
     * Only the first event map is sent. An empty list sends nothing.
     */
    private fun sendCountlyEvent(eventInfo: ResponseData.EventInfo) {
        val list: List<Map<String, String>> = eventInfo.events
        if (!CollectionUtils.isEmpty(list)) {
            val countlyEvent = list[0]
            Log.d("AiRecommendCameraCtrl", "sendEvent")
            MapEvent.MapEventBuilder(countlyEvent.toMutableMap()).send()
        }
    }

    private fun hasProducts(response: ResponseData?): Boolean {
        return response != null && !CollectionUtils.isEmpty(response.products)
    }

    private fun sendNoFaceEvent() {
        val event = mapOf(
            "event_name" to "YMK_AI_Transfer_Result",
            "operation" to "analyze_failed",
            "analyzing_time" to "",
            "fail_reason" to "no_face",
            "upload_option" to "take_photo",
            "ver" to "1"
        )
        MapEvent.MapEventBuilder(event.toMutableMap()).send()
    }

    /**
     * Dismissing the dialog, by OK or otherwise, clears the busy flag and reopens the camera.
     * Reopening resets benchmarkDone, which permits another shot, and hideTransfer restores the
     * shooting UI.
     */
    private fun showDialogWithMessage(messageId: Int) {
        if (PermissionChecker.forActivity(activity).pass()) {
            val dialog: AlertDialog = AlertDialog.Builder(activity)
                .setNoTitle()
                .setPositiveButton(R.string.ok, null)
                .setMessage(messageId)
                .create()
            dialog.setOnDismissListener {
                LiveMakeupCtrl.setBusy(false)
                cameraController.reopenCamera()
                hideTransfer()
            }
            dialog.show()
        }
    }

    /**
     * The busy overlay blocks touches except on the back button, and a back press during the flow
     * exits. The shot button stays half-transparent and unclickable until hideTransfer.
     */
    private fun setupShotFlow() {
        if (!PermissionChecker.forActivity(activity).pass()) {
            return
        }

        sessionCloseable = CustomBusySession(activity, baseSupport.showBusyIndicator(0L, 0))
        sessionCloseable?.setInterceptTouch(true)
        sessionCloseable?.setExcludedViews(listOf(backButton))
        sessionCloseable?.setOnBackPressedListener(object : BackPressedListener {
            override fun onBackPressed(): Boolean {
                exit(true)
                return false
            }
        })

        shadowView.visibility = View.VISIBLE
        showTransfer()
        shotButton.isClickable = false
        shotButton.alpha = 0.5f
    }

    /**
     * Undoes everything setupShotFlow and hideShotAndBottom change. findViews also calls it to set
     * the starting UI.
     */
    private fun hideTransfer() {
        shadowView.visibility = View.GONE
        showSnapHint()
        backButton.visibility = View.VISIBLE
        shotButton.isClickable = true
        shotButton.alpha = 1f
        shotButton.visibility = View.VISIBLE
        bottomBackground.visibility = View.VISIBLE
    }

    private fun hideShotAndBottom() {
        shotButton.visibility = View.INVISIBLE
        bottomBackground.visibility = View.INVISIBLE
    }

    /**
     * Swaps the snap hint for the transfer text, fading the text in.
     */
    private fun showTransfer() {
        val animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
        transferingText.startAnimation(animation)
        transferingText.visibility = View.VISIBLE
        snapHintText.visibility = View.GONE
    }

    private fun showSnapHint() {
        transferingText.visibility = View.GONE
        val animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
        snapHintText.startAnimation(animation)
        snapHintText.visibility = View.VISIBLE
    }

    /**
     * Hides the preview through alpha, so the view's visibility and its surface are not touched.
     */
    private fun setPreviewAlpha(on: Boolean) {
        cameraGLSurfaceView.setAlpha(if (on) 1f else 0f)
    }

    /*
     * rotation: Surface.ROTATION_* value of the display
     */
    fun setRotation(degree: Int) {
        var r = 0f
        when (degree) {
            0 -> r = 0f
            1 -> r = 90f
            3 -> r = 270f
        }

        val lp = shotButton.layoutParams as ViewGroup.MarginLayoutParams
        lp.setMargins(0, 0, 0, 0)
        shotButton.layoutParams = lp
        shotButton.rotation = r
    }

    /**
     * Every lateinit view is filled here. Any access before initialize throws
     * UninitializedPropertyAccessException.
     */
    private fun findViews() {
        cameraArea = findViewById(R.id.cameraArea)
        shotButton = findViewById(R.id.shotButton)
        backButton = findViewById(R.id.live_makeup_base_fragment_view)
        shadowView = findViewById(R.id.shadowView)
        transferingText = findViewById(R.id.transferingText)
        snapHintText = findViewById(R.id.snapHintText)
        defaultWatermark = findViewById(R.id.live_camera_ctrl_view_5)
        brandWatermark = findViewById(R.id.brandWatermark)
        bottomBackground = findViewById(R.id.bottomBackground)
        setupWatermarkVisibility()
        hideTransfer()
    }

    /**
     * Registering this controller on the holder links surface creation and destruction to camera
     * opening and stopping.
     */
    private fun setupListeners() {
        cameraGLSurfaceView.keepScreenOn = true
        cameraGLSurfaceView.holder.addCallback(this)
        shotButton.setOnClickListener(
            throttle.wrap(View.OnClickListener {
                // The busy overlay is shown before the capture is requested, so a refused or
                // failed capture must close it again, as onFailure does.
                setupShotFlow()
                FutureUtils.addCallback(
                    requestShot(),
                    object : AbstractFutureCallback<LiveMakeupCtrl.CaptureResult>() {
                        override fun onSuccess(result: LiveMakeupCtrl.CaptureResult?) {
                            Log.d("AiRecommendCameraCtrl", "shotButton onSuccess result: $result")
                            // The preview dialog is built on the main thread, whatever thread the
                            // future completes on.
                            MainThreadUtils.post(Runnable {
                                val dialog = AiRecommendPreviewDialog(getActivity())
                                dialog.setImage(result?.originalResultImage)
                                dialog.setListener(object : AiRecommendPreviewDialog.Listener {
                                    // Confirming hides the shot controls and starts the upload
                                    // chain with the captured result.
                                    override fun onOkClicked() {
                                        Log.d("AiRecommendCameraCtrl", "AiRecommendPreviewDialog onOkClicked")
                                        hideShotAndBottom()
                                        handleShotResult(result)
                                    }

                                    // Cancelling follows the same path as dismissing a message
                                    // dialog: close the overlay, clear busy, reopen the camera and
                                    // restore the UI.
                                    override fun onCancelClicked() {
                                        Log.d("AiRecommendCameraCtrl", "AiRecommendPreviewDialog onCancelClicked")
                                        sessionCloseable?.close()
                                        LiveMakeupCtrl.setBusy(false)
                                        cameraController.reopenCamera()
                                        hideTransfer()
                                    }
                                })
                                dialog.show()
                            })
                        }

                        // A busy or closed camera makes requestShot fail at once, so those cases
                        // land here too, as do capture failures.
                        override fun onFailure(t: Throwable) {
                            Log.e("AiRecommendCameraCtrl", "shotButton click", t)
                            sessionCloseable?.close()
                            showCaptureFailedDialog()
                        }
                    })
            })
        )
        backButton.setOnClickListener(
            throttle.wrap(View.OnClickListener {
                // The back button exits only if it can claim the busy flag, so a click while a
                // capture holds it does nothing. The busy overlay's own back listener exits
                // regardless.
                if (LiveMakeupCtrl.compareAndSetBusy(false, true)) {
                    exit(true)
                }
            })
        )

        val windowManager = activity.windowManager
        val defaultDisplay = windowManager.defaultDisplay
        val rotation = defaultDisplay.rotation
    }

    /**
     * Posted through the handler and wrapped by the permission checker. Only the OK button clears
     * busy, reopens the camera and restores the UI.
     */
    private fun showCaptureFailedDialog() {
        handler.post(PermissionChecker.wrap(PermissionChecker.forActivity(activity), Runnable {
            AlertDialog.Builder(getActivity())
                .setNoTitle()
                .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { _, _ ->
                    LiveMakeupCtrl.setBusy(false)
                    cameraController.reopenCamera()
                    hideTransfer()
                })
                .setMessage(R.string.ai_recommend_camera_message)
                .show()
        }))
    }

    /**
     * Screen off clears cameraOpening, so an open attempt does nothing. Screen on sets
     * cameraOpening and surfaceReady but does not open the camera itself. The camera button calls
     * requestShot directly, bypassing setupShotFlow's overlay, and drops the returned future.
     */
    private fun setupReceiver() {
        val receiverFilter = IntentFilter()
        receiverFilter.addAction(Intent.ACTION_SCREEN_ON)
        receiverFilter.addAction(Intent.ACTION_SCREEN_OFF)
        receiverFilter.addAction(Intent.ACTION_CAMERA_BUTTON)
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    Intent.ACTION_SCREEN_OFF -> cameraOpening.set(false)

                    Intent.ACTION_SCREEN_ON -> {
                        cameraOpening.set(true)
                        surfaceReady.set(true)
                    }

                    Intent.ACTION_CAMERA_BUTTON -> requestShot()
                }
                Log.e("isScreenOn", cameraOpening.get().toString())
            }
        }
        activity.registerReceiver(receiver, receiverFilter)
    }

    /**
     * If the watermark is enabled with a non-empty URI, the brand image is shown. If it is enabled
     * without a URI, the default watermark is shown. If it is disabled, neither is shown.
     */
    private fun setupWatermarkVisibility() {
        if (QuickLaunchPreferenceHelper.Watermark.isEnabled()) {
            val watermark = QuickLaunchPreferenceHelper.Watermark.getImageUri()
            if (!TextUtils.isEmpty(watermark)) {
                brandWatermark.setImageURI(Uri.parse(watermark))
                brandWatermark.visibility = View.VISIBLE
                defaultWatermark.visibility = View.GONE
            } else {
                brandWatermark.visibility = View.GONE
                defaultWatermark.visibility = View.VISIBLE
            }
        } else {
            brandWatermark.visibility = View.GONE
            defaultWatermark.visibility = View.GONE
        }
    }

    /**
     * Clears the pressed state before disabling, so a button held down does not stay drawn as
     * pressed.
     */
    private fun setCameraEnabled(enabled: Boolean) {
        val vu = ViewUtils.findViews(shotButton, backButton)
        if (!enabled) {
            vu.setPressed(false)
        }
        vu.setEnabled(enabled)
    }

    /**
     * Runs on the camera executor (asserted non-UI). Disabling the buttons is posted to the UI
     * thread, then stop and open run in order on this thread. openCamera clears benchmarkDone,
     * allowing another shot.
     */
    private fun reopenCamera() {
        ThreadAssert.assertNonUiThread()
        Log.e("AiRecommendCameraCtrl", "reopenCamera")
        activity.runOnUiThread { setCameraEnabled(false) }
        stopCamera()
        val liveMakeupCtrl = getSimpleCamera().getLiveMakeupCtrl()
        if (liveMakeupCtrl != null) LiveMakeupCtrl.stopLiveMakeup()
        openCamera()
    }

    /**
     * Synchronized with stopCamera, so open and stop never interleave on the camera field.
     */
    @Synchronized
    private fun openCamera() {
        ThreadAssert.assertNonUiThread()
        if (!canOpenCamera) {
            return
        }
        val ready = surfaceReady.get() && cameraOpening.get() && resumed.get()
        // With a camera already open, or a flag missing, it skips to the end. That tail only
        // re-enables the buttons when a camera exists.
        if (camera == null && ready) {
            try {
                // The camera id is set with setCameraId(1) on every open.
                setCameraId(1)
                try {
                    // If opening fails, anything half-open is released, a toast is shown and the
                    // screen exits.
                    camera = Camera.open(cameraId)
                } catch (e: Exception) {
                    if (camera != null) {
                        try {
                            camera?.release()
                        } catch (ignored: Exception) {
                        }
                    }
                    camera = null
                    if (!PackageUtils.isInstalled(Globals.getInstance(), "com.huawei.pmplus")
                        && !PackageUtils.isInstalled(Globals.getInstance(), "com.lbe.security.miui")
                        && !"Xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)
                        && !"HUAWEI".equals(Build.MANUFACTURER, ignoreCase = true)
                    ) {
                        ToastUtils.show(R.string.face_not_detected_tip)
                    } else {
                        ToastUtils.show(R.string.face_not_detected_tip)
                    }
                    exit(true)
                    return
                }
                // A fresh opening allows one new capture.
                benchmarkDone = false
                // computePreviewSize must run first: it sets benchmarkResult and the preview
                // parameters. The parameters are then read again, orientation is applied and they
                // are written back.
                computePreviewSize()
                val parameters = camera?.parameters
                applyOrientation()
                camera?.setParameters(parameters)
                val previewWidth = benchmarkResult.previewSize.width
                val previewHeight = benchmarkResult.previewSize.height
                // The preview callback is built for the size chosen by the benchmark.
                camera?.setPreviewCallback(PreviewCallbackImpl(previewWidth, previewHeight))
                getSimpleCamera().getLiveMakeupCtrl().setCamera(camera, cameraId)
                // onCameraOpened is queued to the kernel's event queue. setupPreviewParameters
                // then posts layout and startPreview to the main thread, and startPreview goes
                // back to the camera executor.
                startPreviewDeferred()
                setupPreviewParameters(previewWidth, previewHeight)
            } catch (e: Exception) {
                if (camera != null) {
                    camera?.release()
                    camera = null
                }
                activity.runOnUiThread {
                    ToastUtils.Builder().longDuration().setText(ResourceUtils.getString(R.string.ai_recommend_camera_set_long_duration)).show()
                    exit(true)
                }
            }
            return
        }
        if (camera != null) {
            activity.runOnUiThread { setCameraEnabled(true) }
        }
    }

    /**
     * Does nothing when no camera is open, so calls from both pause and surfaceDestroyed are
     * harmless repeats. Each step's exception is only logged, so release is still reached. The
     * field is nulled last.
     */
    @Synchronized
    fun stopCamera() {
        if (camera == null) {
            return
        }
        Log.e("AiRecommendCameraCtrl", "stopCamera")
        cameraGLSurfaceView.setRenderFrameRateListener(null)
        this.simpleCtrl.getLiveMakeupCtrl().prepareStopCamera()
        try {
            this.camera?.stopPreview()
        } catch (e: Exception) {
            Log.e("AiRecommendCameraCtrl", "stopCamera", e)
        }

        getSimpleCamera().getLiveMakeupCtrl().onCameraStopped()

        try {
            this.camera?.release()
        } catch (e: Exception) {
            Log.e("AiRecommendCameraCtrl", "stopCamera", e)
        }
        this.camera = null
    }

    /**
     * The aspect ratio comes from the stored device model size when both sides are positive: 16:9
     * if that size matches 16:9, else 4:3. Without a stored size, the overload without a ratio is
     * used. The threshold passed is 15.
     */
    private fun computePreviewSize(): Camera.Size {
        val params = this.camera?.parameters
        val benchmarks = params?.supportedPreviewSizes
        var ratio = AspectRatio.RATIO_16_TO_9
        val deviceModel = QuickLaunchPreferenceHelper.Benchmark.getDeviceModelSize()
        val deviceSupported: Boolean
        if (deviceModel.width > 0 && deviceModel.height > 0) {
            ratio = if (AspectRatio.RATIO_16_TO_9.matches(deviceModel.width, deviceModel.height))
                AspectRatio.RATIO_16_TO_9
            else
                AspectRatio.RATIO_4_TO_3
            deviceSupported = true
        } else {
            deviceSupported = false
        }
        val gpuFps = QuickLaunchPreferenceHelper.Benchmark.getGpuFps()
        val deviceBenchmark = QuickLaunchPreferenceHelper.Benchmark.getBenchmarkSize()
        val deviceBenchmarkPixel = (deviceBenchmark.width * deviceBenchmark.height).toFloat()

        this.benchmarkResult = if (deviceSupported) {
            LiveMakeupBenchmark.GetOptimalPreviewSize(
                ratio, benchmarks, gpuFps, deviceBenchmarkPixel, thresholdValue()
            )
        } else {
            LiveMakeupBenchmark.GetOptimalPreviewSize(benchmarks, gpuFps, deviceBenchmarkPixel, thresholdValue())
        }

        // Camera.Size is an inner class of Camera, hence construction through the open camera
        // instance.
        val size = this.camera!!.Size(
            benchmarkResult.previewSize.width, benchmarkResult.previewSize.height
        )
        if (params != null) {
            simpleCtrl.getLiveMakeupCtrl().getLiveFilter().setFrameSize(size.width, size.height)
            params.setPreviewSize(size.width, size.height)
            // createFrame's crop relies on NV21.
            params.previewFormat = ImageFormat.NV21
            // A picture size is set only when the camera lists one exactly equal to the preview
            // size.
            for (pictureSize in params.supportedPictureSizes) {
                if (pictureSize.width == size.width && pictureSize.height == size.height) {
                    params.setPictureSize(size.width, size.height)
                }
            }
            // Auto focus is preferred, continuous-picture is the fallback, and otherwise the focus
            // mode is left unchanged.
            val focusModes = params.supportedFocusModes
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            }
            this.camera?.setParameters(params)
        }
        getSimpleCamera().getLiveMakeupCtrl().setPreviewSize(size)
        // A 640x480 preview always counts as low resolution. Otherwise a negative benchmark level
        // decides.
        if (benchmarkResult.previewSize.width == 640 && benchmarkResult.previewSize.height == 480) {
            lowRes = true
        } else {
            lowRes = benchmarkResult.level < 0
        }
        return size
    }

    /**
     * Combines the current display rotation with the camera id to get the display orientation in
     * degrees.
     */
    private fun applyOrientation() {
        val degrees = CameraUtils.getDisplayOrientation(display.rotation, cameraId)
        camera?.setDisplayOrientation(degrees)
    }

    private fun startPreviewDeferred() {
        simpleCtrl.queueEvent(Runnable {
            getSimpleCamera().getLiveMakeupCtrl().onCameraOpened()
        })
    }

    /**
     * Runs on the main thread. It sizes the camera area, enables buttons, schedules the reveal,
     * leaves the preview transparent, then queues startPreview. Errors are only logged.
     */
    private fun setupPreviewParameters(width: Int, height: Int) {
        handler.post(Runnable {
            try {
                setCameraSize(width, height)
                setCameraEnabled(true)
                scheduleCloseAnimation()
                resetPreviewAlpha()
                cameraController.startPreview()
            } catch (e: Exception) {
                Log.e("AiRecommendCameraCtrl", "setupCameraParameters error: ", e)
            }
        })
    }

    // Shows the preview once a frame is rendered and the view is laid out (or 5 seconds passed).
    private fun scheduleCloseAnimation() {
        // combineLatest needs one value from each source, and take(1) completes on the first pair.
        // Completion makes the preview opaque and closes the session holder. Errors are swallowed
        // by the empty consumer. The disposable is kept so pause can cancel the reveal.
        pendingDisposable = Observable.combineLatest(
            frameSubject,
            previewReadySignal(),
            BiFunction<Long, Any, Any> { frameTime, _ -> frameTime }
        )
            .take(1L)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                setPreviewAlpha(true)
                getSessionHolder().close()
            }
            .subscribe(Functions.emptyConsumer<Any>(), Functions.emptyConsumer<Throwable>())
    }

    private fun previewReadySignal(): ObservableSource<Any> {
        return Observable.mergeArray<Any>(
            Observable.timer(5L, TimeUnit.SECONDS),
            shotSubject
        )
    }

    /**
     * Ends at alpha 0, so the preview stays hidden until scheduleCloseAnimation reveals it.
     */
    private fun resetPreviewAlpha() {
        setPreviewAlpha(true)
        setPreviewAlpha(false)
    }

    /**
     * The preview is scaled to the parent's width along its short side. Example: a 1280x720
     * preview in a 1080-wide parent gives 1280*1080/720 = 1920.
     */
    private fun setCameraSize(width: Int, height: Int) {
        val parentView = cameraArea.parent as ViewGroup
        val parentWidth = parentView.width
        cameraParentHeight = parentView.height
        val parentHeight = cameraParentHeight
        var longSide = width
        val shortSide: Int
        if (width > height) {
            shortSide = height
        } else {
            shortSide = width
            longSide = height
        }

        val scaledHeight = longSide * parentWidth / shortSide
        val padding: Rect = BaseCameraCtrl.getPaddingRect(
            shortSide,
            longSide,
            parentWidth,
            parentHeight,
            scaledHeight,
            scaledHeight
        )
        applyPadding(cameraArea, padding)
        // The listener removes itself on the first layout after this call and signals shotSubject
        // once. That layout is one of the two reveal triggers.
        cameraGLSurfaceView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                shotSubject.onNext(this)
            }
        })
        cameraGLSurfaceView.requestLayout()
    }

    // The computed padding is not applied; the camera area always gets zero padding.
    private fun applyPadding(view: View, padding: Rect) {
        view.setPadding(0, 0, 0, 0)
    }

    // Maps a camera facing (front/back) to the id of the matching camera.
    fun setCameraId(facing: Int) {
        cameraId = CameraUtils.getCameraId(facing)
    }

    fun hasPermissions(): Boolean =
        PermissionHelper.hasPermissions(activity, permissions())

    /**
     * finishActivity only decides whether AiRecommendHelper is reset. The listener's onExit is
     * called in both cases.
     */
    fun exit(finishActivity: Boolean) {
        if (finishActivity) {
            ConsultationModeUnit.AiRecommendHelper.reset()
        }
        cameraCtrlListener.onExit()
    }

    /**
     * Does nothing without permissions. With a stored result, it only refreshes BenchmarkConfig.
     * Otherwise it derives front (1) and back (0) results from DeviceBenchmarkUnit, for example a
     * 1280x720 resolution giving area 921600, and stores them. A null device benchmark stores
     * nothing.
     */
    fun updateBenchmark() {
        if (!hasPermissions()) {
            return
        }
        if (QuickLaunchPreferenceHelper.Benchmark.hasBenchmarkResult()) {
            BenchmarkConfig.update()
            return
        }
        val deviceBenchmark = DeviceBenchmarkUnit.getDeviceBenchmark()
        if (deviceBenchmark != null) {
            QuickLaunchPreferenceHelper.Benchmark.setBenchmarkModel(deviceBenchmark.model)
            val info = deviceBenchmark.info
            val size = Dimension(info.res_width, info.res_height)
            val area = (size.width * size.height).toFloat()
            val frontResult = CameraUtils.getBenchmarkResult(1, info.fps, area)
            val backResult = CameraUtils.getBenchmarkResult(0, info.fps, area)
            val result = GpuBenchmarkActivity.BenchmarkResult.Builder()
                .setSize(size)
                .setCpuFps(info.cpu_fps)
                .setGpuFps(info.fps)
                .setFrontResult(CameraUtils.toResultString(frontResult))
                .setBackResult(CameraUtils.toResultString(backResult))
                .build()
            applyBenchmark(result)
            QuickLaunchPreferenceHelper.Benchmark.setBenchmarkSize(size)
            QuickLaunchPreferenceHelper.Benchmark.setBenchmarkDone()
        }
    }

    /**
     * The busy flag is claimed first. The shot goes ahead only if no capture was made since the
     * camera opened. A closed camera gives IllegalStateException; a busy flag or an earlier shot
     * gives CameraBusyException.
     */
    private fun requestShot(): ListenableFuture<LiveMakeupCtrl.CaptureResult> {
        if (camera != null) {
            return if (LiveMakeupCtrl.compareAndSetBusy(false, true) && !benchmarkDone) {
                benchmarkDone = true
                val suggestFuture = SettableFuture.create<LiveMakeupCtrl.CaptureResult>()

                setCameraEnabled(false)

                // The capture runs on the capture executor. suggestFuture completes when
                // captureFuture's result does.
                MakeupCamKernel.CAPTURE_EXECUTOR.execute {
                    suggestFuture.setFuture(captureFuture())
                }
                suggestFuture
            } else {
                Futures.immediateFailedFuture(CameraBusyException())
            }
        } else {
            return Futures.immediateFailedFuture(IllegalStateException("Camera is closed."))
        }
    }

    /**
     * While the renderer has no output, the buttons are re-enabled on the main thread and a
     * cancelled future is returned. Otherwise the capture keeps the original image, as captureMode
     * requests.
     */
    private fun captureFuture(): ListenableFuture<LiveMakeupCtrl.CaptureResult> {
        if (!cameraReady) {
            handler.post { setCameraEnabled(true) }
            return Futures.immediateCancelledFuture()
        }
        val settableFuture = SettableFuture.create<LiveMakeupCtrl.CaptureResult>()
        val captureOption = captureMode
        getSimpleCamera().getLiveMakeupCtrl()
            .capture(object : LiveMakeupCtrl.CaptureCallback {
                override fun onResult(captureResult: LiveMakeupCtrl.CaptureResult) {
                    settableFuture.set(captureResult)
                }

                // On a capture failure the camera is stopped and the future fails, so the caller's
                // failure callback runs.
                override fun onFailed() {
                    cameraController.stopCamera()
                    settableFuture.setException(IllegalStateException("Capture failed."))
                }
            }, captureOption)
        return settableFuture
    }

    /**
     * The cast is unchecked. A view of the wrong type fails only where the caller uses the result
     * as V.
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> findViewById(id: Int): V {
        return rootView.findViewById<View>(id) as V
    }

    /**
     * Sent on an io thread. Errors are only logged, and the subscription is disposed with the
     * host.
     */
    private fun sendKeepAlive() {
        baseSupport.addDisposable(
            NetworkCacheRequests.WarmUpRequest().toSingle()
                .subscribeOn(Schedulers.io())
                .subscribe(Functions.emptyConsumer(), ErrorConsumers.LOG)
        )
    }

    private fun thresholdValue(): Float {
        return 15f
    }

    private fun isRangeValid(range: Range<Float>, width: Int, height: Int): Boolean {
        return true
    }

    fun refresh() {
    }

    /**
     * exit calls onExit on every exit path: back, crash recovery, open failure and a successful
     * result.
     */
    interface CameraCtrlListener {
        fun onExit()
    }

    /**
     * Gson serializes the fields, private sessionId included, into the JSON placed under
     * AI_RECOMMEND_CAM_RESULT.
     */
    @KeepForJson
    class ShareResult(
        val productsInfo: ProductsInfo = ProductsInfo(),
        private val sessionId: String = ""
    ) {
        fun toJson(): String {
            return GSON.toJson(this)
        }
    }

    /**
     * photoURL holds the single uploaded image URL from handleShotResult.
     */
    @KeepForJson
    class ProductsInfo(
        private val photoURL: List<String> = emptyList(),
        private val products: List<ResponseData.Product> = emptyList(),
        private val misc: ResponseData.Misc = ResponseData.Misc()
    ) {
        fun toJson(): String {
            return GSON.toJson(this)
        }
    }

    /**
     * A new instance is created on each open, so frameChanged marks only the first frame after
     * that open as firstFrame.
     */
    private inner class PreviewCallbackImpl(val previewWidth: Int, val previewHeight: Int) :
        Camera.PreviewCallback {
        private var frameChanged = true
        private var previewRetry = true
        private val screenRatio: Float = getScreenRatio()
        private val sizeRatio: Float = previewWidth.toFloat() / previewHeight
        private val previewRatio: Float = sizeRatio
        /**
         * A range of ±0.1 around width/height. Example: 1280x720 gives 1.778, so the range is
         * (1.678, 1.878).
         */
        private val previewRatioRange: Range<Float> = Range.open(
            previewRatio - 0.1f,
            previewRatio + 0.1f
        )
        private var frameWidth = previewWidth
        private var frameHeight = previewHeight

        /**
         * Display height divided by width.
         */
        private fun getScreenRatio(): Float {
            val point = Point()
            display.getSize(point)
            return point.y.toFloat() / point.x
        }

        /**
         * Null frame data is ignored. Output width and height are read from the renderer on each
         * frame, so the crop follows the current layout.
         */
        override fun onPreviewFrame(bs: ByteArray?, camera: Camera?) {
            val start = System.currentTimeMillis()
            if (bs == null) {
                return
            }
            try {
                val inputWidth = getCameraGLSurfaceView().gpuImage.render.getOutputWidth()
                val inputHeight = getCameraGLSurfaceView().gpuImage.render.getOutputHeight()
                if (!isRangeValid(this.previewRatioRange, inputHeight, inputWidth)) {
                    retry()
                    return
                }

                // A frame that passes the ratio check allows one more relayout later.
                previewRetry = true
                val frame = buildFrame(bs, camera, inputWidth, inputHeight)
                // After rendering, the frame's total time since arrival goes to frameSubject,
                // which triggers the first-frame reveal.
                frame.listener = object : Renderer.FrameListener<Renderer.Frame> {
                    override fun onFrameRendered(frame: Renderer.Frame) {
                        val duration = System.currentTimeMillis() - start
                        frameSubject.onNext(duration)
                    }

                    override fun onFrameReleased(frame: Renderer.Frame) {
                    }
                }
                getSimpleCamera().getLiveMakeupCtrl().queueFrame(frame)
            } finally {
                // finally also runs on the early return, so frameChanged is cleared after the
                // first callback in every case.
                frameChanged = false
            }
        }

        // Lays the camera view out again, at most once until a matching frame arrives.
        private fun retry() {
            if (previewRetry) {
                previewRetry = false
                handler.post { setCameraSize(previewWidth, previewHeight) }
            }
        }

        /**
         * When the cropped size differs from the last one, the new size is passed to the live
         * makeup controller and its filter. The starting values are the full preview size, so the
         * first cropped frame updates them.
         */
        private fun buildFrame(
            bs: ByteArray,
            camera: Camera?,
            outputWidth: Int,
            outputHeight: Int
        ): LiveMakeupCtrl.PreviewFrame {
            val frame = createFrame(bs, previewWidth, previewHeight, outputWidth, outputHeight)
            if (frame.width != frameWidth || frame.height != frameHeight) {
                frameWidth = frame.width
                frameHeight = frame.height
                if (camera != null) {
                    simpleCtrl.getLiveMakeupCtrl().setPreviewSize(camera.Size(frameWidth, frameHeight))
                }
                val liveMakeupCtrl = simpleCtrl.getLiveMakeupCtrl()
                liveMakeupCtrl.getLiveFilter().setFrameSize(frameWidth, frameHeight)
            }
            return frame
        }

        // Crops the NV21 data so that its ratio matches the rendered output.
        private fun createFrame(
            data: ByteArray,
            width: Int,
            height: Int,
            outputWidth: Int,
            outputHeight: Int
        ): LiveMakeupCtrl.PreviewFrame {
            val frame = LiveMakeupCtrl.PreviewFrame()
            frame.data = data
            frame.width = width
            frame.height = height
            frame.firstFrame = frameChanged
            val info: Camera.CameraInfo
            try {
                // Without camera info, the frame goes out uncropped at the full preview size.
                info = CameraUtils.getCameraInfo(getCameraId())
            } catch (e: Exception) {
                Log.e("AiRecommendCameraCtrl", "onApplyOnPreview", e)
                return frame
            }
            val displayDegrees = toDegrees(display.rotation)
            // Example: camera orientation 270 and display rotation 0 give (360 − 270) % 360 = 90,
            // so ROTATION_90. Orientation 270 with display 90 gives (360 − 0) % 360 = 0, so
            // NORMAL.
            val rotation = toRotation((360 - (info.orientation + displayDegrees) % 360) % 360)
            var frameW = outputWidth
            var frameH = outputHeight
            // For NORMAL or 180, the output's width and height are swapped before the ratios are
            // compared.
            if (rotation != Rotation.ROTATION_270 && rotation != Rotation.ROTATION_90) {
                val swap = frameH
                frameH = frameW
                frameW = swap
            }
            val cameraRatio = height.toFloat() / width
            val frameRatio = frameW.toFloat() / frameH
            // The ratios are compared as exact floats. Example: a 1280x720 camera gives 0.5625,
            // which equals a 1080x1920 output, so no crop. After cropNV21 the same array stays the
            // frame data, and the frame takes the crop rect's size.
            if (cameraRatio != frameRatio) {
                val rect = BaseCameraCtrl.getCroppingRect(width, height, cameraRatio, frameRatio)
                CameraUtils.cropNV21(data, width, height, rect)
                frame.data = data
                frame.width = rect.width()
                frame.height = rect.height()
            }
            return frame
        }

        private fun toRotation(degrees: Int): Rotation {
            return when (degrees) {
                90 -> Rotation.ROTATION_90
                180 -> Rotation.ROTATION_180
                270 -> Rotation.ROTATION_270
                else -> Rotation.NORMAL
            }
        }

        /**
         * Maps display rotation 1, 2, 3 to 90, 180, 270 degrees, and anything else to 0.
         */
        private fun toDegrees(rotation: Int): Int {
            var degrees = 0
            when (rotation) {
                1 -> degrees = 90
                2 -> degrees = 180
                3 -> degrees = 270
            }
            return degrees
        }
    }

    // Sends a keep-alive request every minute while it is not disabled.
    private inner class IdleTimer(private var enabled: Boolean = true) {
        private var disabled = false
        private val timeout: Long = TimeUnit.MINUTES.toMillis(1L)
        private var task: Runnable = Runnables.doNothing()

        /**
         * A disabled timer ignores start. Otherwise the previous task is removed before a new one
         * is posted, so only one chain runs. Each run sends a keep-alive and reschedules itself
         * one minute later.
         */
        fun start(delay: Long) {
            if (disabled) {
                return
            }
            stop()
            task = Runnable {
                // enabled is only set by the constructor, so with the default true every run
                // reschedules.
                if (enabled) {
                    sendKeepAlive()
                    start(timeout)
                }
            }
            Globals.postDelayed(task, delay)
        }

        fun stop() {
            Globals.removeCallbacks(task)
        }

        /**
         * Re-enabling does not restart the chain. The caller must call start, as handleShotResult
         * does.
         */
        fun setDisabled(disabled: Boolean) {
            this.disabled = disabled
        }

        /**
         * Removes the pending task before marking it disabled, so no queued keep-alive fires after
         * this call.
         */
        fun disable() {
            stop()
            disabled = true
        }
    }

    /**
     * Returning false passes messages on to the Handler's own handleMessage, which a plain Handler
     * leaves empty.
     */
    private inner class MessageCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            return false
        }
    }

    /**
     * Thrown into the returned future when the busy flag is already taken or a shot was already
     * made on this opening.
     */
    private class CameraBusyException : RuntimeException("Camera is busy.")

    internal class CameraCtrlRef(cameraCtrl: AiRecommendCameraCtrl) {
        private val executor: Executor = MakeupCamKernel.CAMERA_EXECUTOR
        private val ref: Reference<AiRecommendCameraCtrl> = WeakReference(cameraCtrl)

        /**
         * Runs on the camera executor. If startPreview throws, the camera is released and cleared;
         * setPreviewState(1) is called in either case.
         */
        fun startPreview() {
            executor.execute {
                val cameraCtrl = ref.get()
                if (cameraCtrl != null && cameraCtrl.camera != null) {
                    try {
                        cameraCtrl.camera?.startPreview()
                    } catch (e: Exception) {
                        try {
                            cameraCtrl.camera?.release()
                        } catch (ex: Exception) {
                        }
                        cameraCtrl.camera = null
                    }
                    cameraCtrl.simpleCtrl.getLiveMakeupCtrl().setPreviewState(1)
                }
            }
        }

        /**
         * Buttons are disabled on the calling thread before opening is queued. openCamera
         * re-enables them on the UI thread.
         */
        fun openCamera() {
            val cameraCtrl = ref.get() ?: return
            cameraCtrl.setCameraEnabled(false)
            executor.execute { cameraCtrl.openCamera() }
        }

        fun reopenCamera() {
            val cameraCtrl = ref.get() ?: return
            executor.execute { cameraCtrl.reopenCamera() }
        }

        fun stopCamera() {
            val cameraCtrl = ref.get() ?: return
            executor.execute { cameraCtrl.stopCamera() }
        }
    }

    /**
     * Caught in handleShotResult's error handler, where it triggers the no-face event.
     */
    internal class PreProcessedImageException(errorMsg: String) : IOException(errorMsg)

    /** The two ways a capture becomes the uploaded bitmap: the face crop, else the whole image scaled down. */
    object ImageExporter {
        fun exportBitmap(option: CaptureOption, result: LiveMakeupCtrl.CaptureResult): Bitmap? = bitmapFromResult(result)

        fun exportBitmapFallback(option: CaptureOption, result: LiveMakeupCtrl.CaptureResult): Bitmap = scaleDownBitmap(result)
    }

    companion object {
        private val GSON: Gson = GsonBuilder().create()

        /** Captures keep the original image, which the exporters crop or scale. */
        val captureMode: CaptureOption = CaptureOption.Builder().setKeepOriginal(true).build()

        /**
         * Exposes the private main-looper handler to code holding a controller.
         */
        fun handler(ctrl: AiRecommendCameraCtrl): Handler = ctrl.handler

        fun applyPreprocess(ctrl: AiRecommendCameraCtrl) {
            ctrl.setupFilter()
        }

        /**
         * Resets the live makeup controller's filters without touching the camera.
         */
        fun clearMakeup(ctrl: AiRecommendCameraCtrl) {
            ctrl.simpleCtrl.getLiveMakeupCtrl().resetFilters()
        }

        /**
         * Only the first detected face is used. An absent rect becomes an empty Rect, which
         * cropBitmap rejects, so the caller falls back to scaleDownBitmap.
         */
        private fun bitmapFromResult(result: LiveMakeupCtrl.CaptureResult?): Bitmap? {
            if (result != null && result.isFaceDetected) {
                val faceData = result.faceDataList[0]
                return cropBitmap(result.originalResultImage, faceData.faceRect.or(Rect()))
            }
            return null
        }

        /*
         * Crops the expanded face rect and scales it so that its longer side is 512.
         */
        private fun cropBitmap(source: Bitmap, rect: Rect?): Bitmap? {
            // The expanded face area is drawn with bitmap filtering into a new bitmap of the
            // scaled size. The result is then passed through a JPEG round trip.
            if (rect != null && !rect.isEmpty) {
                val expandedRect = expandRect(source.width, source.height, rect)
                val scaleRect = scaleRect(expandedRect)
                val bmp = Bitmap.createBitmap(scaleRect.width(), scaleRect.height(), source.config)
                Canvas(bmp).drawBitmap(source, expandedRect, scaleRect, Paint(Paint.FILTER_BITMAP_FLAG))
                return compressBitmap(bmp)
            }
            return null
        }

        private fun scaleRect(expandedRect: Rect): Rect {
            // The longer side becomes 512. Example: a 300x400 rect gives ceil(512/400*300) = 384, so
            // Rect(0,0,384,512).
            val width = expandedRect.width()
            val height = expandedRect.height()

            // Equal sides take the else branch and give 512x512.
            var scaledHeight = 512
            var scaledWidth = 512
            if (width > height) {
                scaledHeight = Math.ceil(512.0 / width * height).toInt()
            } else {
                scaledWidth = Math.ceil(512.0 / height * width).toInt()
            }
            return Rect(0, 0, scaledWidth, scaledHeight)
        }

        // Grows the rect by 15% within the bitmap bounds.
        private fun expandRect(outWidth: Int, outHeight: Int, rect: Rect): Rect {
            val width = rect.width()
            val height = rect.height()
            val expandedWidth = (width * 0.15f).toInt() + width
            val expandedHeight = (height * 0.15f).toInt() + height
            val dx = ((if (expandedWidth > outWidth) outWidth else expandedWidth) - width) * 0.5f
            val dy = ((if (expandedHeight > outHeight) outHeight else expandedHeight) - height) * 0.5f
            val left = (rect.left - dx).toInt()
            val left1 = if (left < 0) 0 else left
            val right = (rect.right + dx).toInt()
            val right1 = if (right <= outWidth) right else outWidth
            val top = (rect.top - dy).toInt()
            val top1 = if (top < 0) 0 else top
            val bottom = (rect.bottom + dy).toInt()
            val bottom1 = if (bottom <= outHeight) bottom else outHeight
            return Rect(left1, top1, right1, bottom1)
        }

        /**
         * The input is recycled here, so callers must not use it afterwards. The returned bitmap
         * is the decoded JPEG at quality 85.
         */
        private fun compressBitmap(bitmap: Bitmap): Bitmap {
            val os = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os)
            bitmap.recycle()
            val buffer = os.toByteArray()
            return BitmapFactory.decodeByteArray(buffer, 0, buffer.size)
        }

        /**
         * Stores sizes, frame rates and both camera results, then refreshes BenchmarkConfig so it
         * reads the new values.
         */
        fun applyBenchmark(result: GpuBenchmarkActivity.BenchmarkResult) {
            QuickLaunchPreferenceHelper.Benchmark.setBenchmarkResult(result.size, result.cpuFps, result.gpuFps)
            QuickLaunchPreferenceHelper.Benchmark.setFrontCameraResult(result.frontResult)
            QuickLaunchPreferenceHelper.Benchmark.setBackCameraResult(result.backResult)
            BenchmarkConfig.update()
        }

        /**
         * hasPermissions requires both camera and external-storage write access; updateBenchmark
         * is skipped without them.
         */
        fun permissions(): Collection<String> {
            val critical = ArrayList<String>()
            critical.add(Manifest.permission.CAMERA)
            critical.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return critical
        }

        /*
         * Scales the captured image so that neither side exceeds 1024.
         */
        private fun scaleDownBitmap(result: LiveMakeupCtrl.CaptureResult): Bitmap {
            val src = result.originalResultImage
            var height = 1024
            if (src.width <= 1024 && src.height <= 1024) {
                return Bitmap.createBitmap(src)
            }
            val width: Int
            if (src.width >= src.height) {
                height = (1024 * (src.height.toFloat() / src.width)).roundToInt()
                width = 1024
            } else {
                width = (1024 * (src.width.toFloat() / src.height)).roundToInt()
            }
            return Bitmap.createScaledBitmap(src, width, height, true)
        }
    }
}
