/*
 * Hosts the AI camera screen around an AiBaCameraCtrl. When setup is incomplete or launch is not
 * allowed, onCreate marks the activity redirected, and every later callback just delegates to the
 * superclass. Otherwise onCreate builds the controller, registers it as the surface holder
 * callback and requests permissions. Start, resume, pause, stop and destroy are then forwarded to
 * the controller, which is released and nulled on destroy. On resume a GPU benchmark may be
 * launched first, and its result under request code 999 decides whether the camera closes.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.cyberlink.beautycircle.BeautyCircleInitializer
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PermissionHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.AiBaCameraCtrl
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl
import com.pf.common.permission.PermissionCheck
import com.pf.common.rx.RxErrorHandler.DEFAULT as RxErrorHandler
import com.pf.common.utility.Log
import com.pf.common.utility.PermissionChecker
import com.pf.makeupcam.camera.GPUImageCameraView

class AiBaCameraActivity : ExceptionHandlerActivity() {
    /**
     * Set once in onCreate; when true, the activity skips all camera work in every lifecycle
     * method.
     */
    private var redirected = false
    private lateinit var cameraGLSurfaceView: GPUImageCameraView
    private var cameraCtrl: AiBaCameraCtrl? = null
    /**
     * onClose disarms the crash guard set in onCreate and finishes only when the permission check
     * passes; otherwise the activity stays open.
     */
    private val callback: AiBaCameraCtrl.Callback = object: AiBaCameraCtrl.Callback {
        override fun onClose() {
            disarmCrashGuard()
            if (PermissionChecker.check(this@AiBaCameraActivity).pass()) {
                this@AiBaCameraActivity.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val preCondition = !SplashActivity.isSetupComplete(this) || !SplashActivity.isLaunchAllowed(this)
        // also stores the result in redirected while testing it, so later callbacks take the same
        // branch. Both branches pass null to super.onCreate instead of savedInstanceState.
        if (preCondition.also { redirected = it }) {
            super.onCreate(null)
        } else {
            BeautyCircleInitializer.init()
            super.onCreate(null)
            Log.d(TAG, "Create")
            setContentView(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R.layout.activity_ai_ba_camera)
            ViewEngine.getInstance().clearImage(-7L)
            StatusManager.getInstance().resetState()
            StatusManager.getInstance().setCurrentView("cameraView")
            // The guard's runnable restarts the preview, but only if a controller exists at the
            // time it runs.
            this.armCrashGuard(Runnable {
                if (cameraCtrl != null) {
                    cameraCtrl!!.startPreview()
                }
            })

            // R.id.cameraGLSurfaceView
            cameraGLSurfaceView = findViewById(R.id.cameraView)

            // The controller is initialised before it is added as the holder callback. The
            // permission request that follows has no follow-up action (null).
            cameraCtrl = AiBaCameraCtrl(this, this, this.window.decorView, cameraGLSurfaceView, callback)
            cameraCtrl!!.init()
            (cameraGLSurfaceView.holder.addCallback(cameraCtrl))
            this.requestPermissionThen(null as Runnable?)
        }
    }

    override fun onNewIntent(intent: Intent) {
        if (this.redirected) {
            super.onNewIntent(intent)
        } else {
            Log.d(TAG, "NewIntent")
            super.onNewIntent(intent)
            // The new intent is handled only after permissions are granted, so a denied request
            // leaves the current intent in place.
            this.requestPermissionThen(Runnable {
                this.handleIntent(intent)
            })
        }
    }

    private fun handleIntent(intent: Intent) {
        // An intent carrying IGNORE_ON_NEW_INTENT=true is dropped; otherwise it replaces
        // getIntent() only while a controller exists.
        if (intent.getBooleanExtra("IGNORE_ON_NEW_INTENT", false)) {
        } else if (cameraCtrl != null) {
            this.setIntent(intent)
        }
    }

    override fun onStart() {
        if (this.redirected) {
            super.onStart()
        } else if (cameraCtrl == null) {
            super.onStart()
        } else {
            super.onStart()
            Log.d(TAG, "Start")
            cameraCtrl!!.start()
        }
    }

    override fun onResume() {
        if (this.redirected) {
            super.onResume()
        } else if (cameraCtrl == null) {
            super.onResume()
        } else {
            super.onResume()
            Log.d(TAG, "Resume")
            val globals = Globals.getInstance()
            globals.setPageName(null)
            // When the controller reports it is not ready, resume only clears the page name and
            // skips the camera, benchmark and state reset.
            val isReady = cameraCtrl?.isReady!!
            if (isReady) {
                cameraCtrl!!.resumeCamera()
                // prepareCamera runs only when no benchmark activity was started on this resume.
                if (!this.startBenchmarkIfNeeded()) {
                    cameraCtrl!!.prepareCamera()
                }

                StatusManager.getInstance().resetState()
            }
        }
    }

    override fun onPause() {
        if (this.redirected) {
            super.onPause()
        } else if (cameraCtrl == null) {
            super.onPause()
        } else {
            Log.d(TAG, "Pause")
            // Pause and stop notify the controller before calling super, while start and resume
            // call super first.
            cameraCtrl!!.pause()
            super.onPause()
        }
    }

    override fun onStop() {
        if (this.redirected) {
            super.onStop()
        } else if (cameraCtrl == null) {
            super.onStop()
        } else {
            Log.d(TAG, "Stop")
            cameraCtrl!!.stop()
            super.onStop()
        }
    }

    override fun onDestroy() {
        if (this.redirected) {
            super.onDestroy()
        } else if (cameraCtrl == null) {
            super.onDestroy()
        } else {
            Log.d(TAG, "Destroy")
            // The holder callback is removed before release, so the surface no longer calls into
            // the released controller. Setting cameraCtrl to null sends later callbacks to the
            // plain-super branch.
            cameraGLSurfaceView.holder.removeCallback(cameraCtrl)
            cameraCtrl!!.release()
            cameraCtrl = null
            super.onDestroy()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (this.redirected) {
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            Log.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data)
            super.onActivityResult(requestCode, resultCode, data)
            // The 999 code comes from startBenchmarkIfNeeded; any result other than RESULT_OK
            // closes the camera.
            if (requestCode == 999) {
                if (resultCode != RESULT_OK) {
                    callback.onClose()
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        // Zero enter and exit animations turn off the transition when the activity closes.
        this.overridePendingTransition(0, 0)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return if (this.redirected) {
            super.onKeyUp(keyCode, event)
        } else if (cameraCtrl == null) {
            super.onKeyDown(keyCode, event)
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    override fun handleBackPress() {
        // Back presses are ignored while the activity is paused. With a controller present, back
        // proceeds only when canHandleBack() returns true, which lets the controller consume it.
        if (this.isPaused()) {
        } else if (this.redirected) {
            super.handleBackPress()
        } else if (cameraCtrl == null) {
            super.handleBackPress()
        } else {
            val canHandleBack = cameraCtrl!!.canHandleBack()
            if (canHandleBack) {
                super.handleBackPress()
            }
        }
    }

    private fun startBenchmarkIfNeeded(): Boolean {
        // Returns true when GpuBenchmarkActivity was launched for result with request code 999 and
        // source CAMERA, and false when the benchmark is marked skipped.
        return if (QuickLaunchPreferenceHelper.Benchmark.isBenchmarkSkipped()) {
            false
        } else {
            this.startActivityForResult(Intent(this.applicationContext, GpuBenchmarkActivity::class.java).putExtra("TRIGGER_SOURCE", GpuBenchmarkActivity.Source.CAMERA.ordinal), 999)
            true
        }
    }

    private fun requestPermissionThen (runnable: Runnable?) {
        val requestBuilder = this.createPermissionRequest()
        val request = requestBuilder.build()
        // After the user grants the request, CameraCtrl.handlePermissions runs before the optional
        // follow-up runnable. Errors go to the default Rx error handler.
        request.request()
            .subscribe(object : PermissionCheck.PermissionCallback(request) {
                override fun onPermissionGranted() {
                    CameraCtrl.handlePermissions(this@AiBaCameraActivity, request)
                    runnable?.run()
                }
            }, RxErrorHandler)
    }

    private fun createPermissionRequest(): PermissionCheck.PermissionRequestBuilder {
        // The required and optional permission lists come from CameraCtrl, with the camera
        // rationale string, and PromotionWebViewerActivity is set as the redirect target.
        return PermissionHelper.buildRequest(this, R.string.camera_permission_rationale).withPermissions(CameraCtrl.getRequiredPermissions()).optionalPermissions(CameraCtrl.getOptionalPermissions()).redirectTo(PromotionWebViewerActivity::class.java)
    }

    companion object {
        const val TAG = "AiBaCameraActivity"
    }
}
