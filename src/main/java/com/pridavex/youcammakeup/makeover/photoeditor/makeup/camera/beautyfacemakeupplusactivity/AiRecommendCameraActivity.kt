/*
 * Camera screen for AI recommendations, driven by AiRecommendCameraCtrl. When SplashActivity
 * reports it is not initialized or not ready, bypassCamera is set and each lifecycle override just
 * defers to the base class. Otherwise onCreate builds the GL surface view and the ctrl, arms a
 * crash guard and requests camera permissions. The later lifecycle calls are forwarded to the ctrl
 * while cameraCtrl is non-null. On resume, a GPU benchmark activity is launched whenever no
 * benchmark result is stored. A non-OK result from that benchmark closes the screen.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.cyberlink.beautycircle.BeautyCircleInitializer
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PermissionHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.AiRecommendCameraCtrl
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl
import com.pf.common.permission.PermissionCheck
import com.pf.common.rx.RxErrorHandler
import com.pf.common.utility.Log
import com.pf.common.utility.PermissionChecker
import com.pf.makeupcam.camera.GPUImageCameraView

class AiRecommendCameraActivity : ExceptionHandlerActivity() {

    private lateinit var cameraGLSurfaceView: GPUImageCameraView
    /**
     * Non-null only between the normal path of onCreate and onDestroy. Every lifecycle method
     * checks it before forwarding.
     */
    private var cameraCtrl: AiRecommendCameraCtrl? = null

    /**
     * Used both by the ctrl and by onActivityResult. It disarms the guard armed in onCreate, then
     * finishes only if the permission check passes.
     */
    private val ctrlListener = object : AiRecommendCameraCtrl.CameraCtrlListener {
        override fun onExit() {
            disarmCrashGuard()
            if (PermissionChecker.forActivity(this@AiRecommendCameraActivity).pass()) {
                this@AiRecommendCameraActivity.finish()
            }
        }
    }

    /**
     * Decided once in onCreate. When true, no layout, ctrl or permission request is ever created.
     */
    private var bypassCamera: Boolean = false

    /**
     * The parameter holds the saved-state Bundle, but both paths pass null to super instead of it.
     */
    override fun onCreate(intent: Bundle?) {
        bypassCamera = !SplashActivity.isInitialized(this) || !SplashActivity.isReady(this)
        if (bypassCamera) {
            super.onCreate(null)
            return
        }

        BeautyCircleInitializer.initialize()

        super.onCreate(null)
        Log.d(TAG, "Create")
        setContentView(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R.layout.activity_ai_recommend_camera)

        // The shared ViewEngine and StatusManager state is reset before "cameraView" is marked as
        // the current view.
        ViewEngine.getInstance().clearImage(-7L)
        StatusManager.getInstance().resetState()
        StatusManager.getInstance().setCurrentView("cameraView")

        // The safe call makes recovery a no-op if it runs before cameraCtrl is assigned or after
        // onDestroy clears it.
        armCrashGuard(Runnable { cameraCtrl?.recoverFromCrash() })

        cameraGLSurfaceView = findViewById(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R.id.cameraGLSurfaceView)
        cameraCtrl = AiRecommendCameraCtrl(this, this, window.decorView, cameraGLSurfaceView, ctrlListener)
        // The ctrl is initialized before it is registered as the surface holder's callback, so
        // surface events reach an initialized ctrl.
        cameraCtrl?.initialize()
        cameraGLSurfaceView.holder.addCallback(cameraCtrl)

        // No follow-up runs here. The permission result is only applied through
        // CameraCtrl.applyPermissionResult.
        requestCameraPermission(null)
    }

    override fun onNewIntent(intent: Intent) {
        if (bypassCamera) {
            super.onNewIntent(intent)
            return
        }

        Log.d(TAG, "NewIntent")
        super.onNewIntent(intent)

        // The new intent is handled only after the permission request reports a result.
        requestCameraPermission(Runnable { handleNewIntent(intent) })
    }

    private fun handleNewIntent(intent: Intent) {
        // When the IGNORE_ON_NEW_INTENT extra is true, or no ctrl exists, the intent is dropped.
        // Otherwise it replaces getIntent() for later reads.
        if (intent.getBooleanExtra("IGNORE_ON_NEW_INTENT", false)) {
            return
        }

        if (cameraCtrl == null) {
            return
        }
        setIntent(intent)
    }

    override fun onStart() {
        if (bypassCamera) {
            super.onStart()
            return
        }

        if (cameraCtrl == null) {
            super.onStart()
            return
        }
        super.onStart()
        Log.d(TAG, "Start")
        // The ctrl is started after super.onStart. In pause and stop the order is reversed: the
        // ctrl goes first.
        cameraCtrl?.onStart()
    }

    override fun onResume() {
        if (bypassCamera) {
            super.onResume()
            return
        }

        if (cameraCtrl == null) {
            super.onResume()
            return
        }
        super.onResume()
        Log.d(TAG, "Resume")

        Globals.getInstance().setPageName(null)
        // cameraCtrl was checked non-null above. Without permissions, this returns before the
        // benchmark check, the ctrl resume and the state reset.
        if (!cameraCtrl?.hasPermissions()!!) {
            return
        }
        cameraCtrl?.updateBenchmark()

        // A launched benchmark skips the ctrl resume this time. The next onResume, after the
        // benchmark returns, checks for a stored result again.
        if (!launchGpuBenchmarkIfNeeded()) {
            cameraCtrl?.resume()
        }

        StatusManager.getInstance().resetState()
    }

    override fun onPause() {
        if (bypassCamera) {
            super.onPause()
            return
        }

        if (cameraCtrl == null) {
            super.onPause()
            return
        }
        Log.d(TAG, "Pause")
        cameraCtrl?.pause()
        super.onPause()
    }

    override fun onStop() {
        if (bypassCamera) {
            super.onStop()
            return
        }

        if (cameraCtrl == null) {
            super.onStop()
            return
        }
        Log.d(TAG, "Stop")
        cameraCtrl?.stop()
        super.onStop()
    }

    override fun onDestroy() {
        if (bypassCamera) {
            super.onDestroy()
            return
        }

        if (cameraCtrl == null) {
            super.onDestroy()
            return
        }
        Log.d(TAG, "Destroy")
        // The surface callback is removed before release, so surface events cannot reach a
        // released ctrl. Clearing the field afterwards turns the crash-guard runnable into a
        // no-op.
        cameraGLSurfaceView.holder.removeCallback(cameraCtrl)
        cameraCtrl?.release()
        cameraCtrl = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (bypassCamera) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }

        Log.i(TAG, "onActivityResult requestCode:$requestCode resultCode:$resultCode data:$data")
        super.onActivityResult(requestCode, resultCode, data)

        // 999 is the benchmark request code from launchGpuBenchmarkIfNeeded. Any result other than
        // RESULT_OK exits through ctrlListener.
        if (999 == requestCode && resultCode != RESULT_OK) {
            ctrlListener.onExit()
        }
    }

    override fun finish() {
        super.finish()
        // eliminate the transitional animations
        overridePendingTransition(0, 0)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (bypassCamera) {
            return super.onKeyUp(keyCode, event)
        }

        if (cameraCtrl == null) {
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun handleBackPress() {
        // While the activity is paused, back presses are ignored entirely.
        if (isPaused()) {
            return
        }

        if (bypassCamera) {
            super.handleBackPress()
            return
        }

        val ctrl = cameraCtrl
        if (ctrl == null) {
            super.handleBackPress()
            return
        }
        // The base back handling runs only when the ctrl returns true. When it returns false, the
        // press ends here.
        if (cameraCtrl?.onBackPressedHandled()!!) {
            super.handleBackPress()
        }
    }

    /**
     * Returns true when the benchmark was started, which tells onResume not to resume the ctrl.
     * Returns false when a result is already stored.
     */
    private fun launchGpuBenchmarkIfNeeded(): Boolean {
        if (QuickLaunchPreferenceHelper.QuickLaunchStore.hasBenchmarkResult()) {
            return false
        }

        startActivityForResult(
                Intent(applicationContext, GpuBenchmarkActivity::class.java)
                        .putExtra("TRIGGER_SOURCE", GpuBenchmarkActivity.Source.CAMERA.ordinal),
                999
        )

        return true
    }

    /**
     * onGranted runs after the result has been applied in onPermissionResult. Errors go to
     * RxErrorHandler.DEFAULT and skip onGranted.
     */
    private fun requestCameraPermission(onGranted: Runnable?) {
        val permissionCheck = buildPermissionRequest().build()

        permissionCheck.request().subscribe(object : PermissionCheck.PermissionCallback(permissionCheck) {
            override fun onPermissionResult() {
                CameraCtrl.applyPermissionResult(this@AiRecommendCameraActivity, permissionCheck)
                onGranted?.run()
            }
        }, RxErrorHandler.DEFAULT)
    }

    /**
     * Required and optional permissions both come from CameraCtrl, with the camera rationale
     * string and PromotionWebViewerActivity as the excluded activity.
     */
    private fun buildPermissionRequest(): PermissionCheck.PermissionRequestBuilder {
        return PermissionHelper.buildRequest(this, R.string.camera_permission_rationale)
                .permissions(CameraCtrl.getRequiredPermissions()).optionalPermissions(CameraCtrl.getOptionalPermissions())
                .excludedActivity(PromotionWebViewerActivity::class.java)
    }

    companion object {

        private val TAG = "AiRecommendCameraActivity"
    }
}
