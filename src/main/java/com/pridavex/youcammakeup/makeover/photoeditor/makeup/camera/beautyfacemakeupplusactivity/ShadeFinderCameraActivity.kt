/*
 * Runs the shade-finder camera screen. When SplashActivity's launch and runtime checks pass,
 * onCreate builds a ShadeFinderCameraCtrl around the GL camera view, registers it as the surface
 * holder callback and requests camera permissions. Each lifecycle override forwards to the
 * controller only when skipLifecycle is false and the controller exists; otherwise it just calls
 * super. On resume, if no benchmark is recorded, a GPU benchmark activity starts under request
 * code 999 instead of the camera, and a non-OK result from it runs the finish listener. onDestroy
 * unregisters and nulls the controller, so later callbacks fall through to super.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.cyberlink.beautycircle.BeautyCircleInitializer
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PermissionHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ShadeFinderUtils
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.ShadeFinderCameraCtrl
import com.pf.common.permission.PermissionCheck
import com.pf.common.rx.RxErrorHandler
import com.pf.common.utility.Log
import com.pf.common.utility.PermissionChecker
import com.pf.makeupcam.camera.GPUImageCameraView

class ShadeFinderCameraActivity : ExceptionHandlerActivity() {
    /**
     * Set once in onCreate; while true, every override only calls super and never touches the
     * controller or the view.
     */
    private var skipLifecycle = false
    private lateinit var cameraGLSurfaceView: GPUImageCameraView

    /**
     * Null before onCreate sets it up and again after onDestroy; the null checks in the overrides
     * cover both windows.
     */
    private var cameraCtrl: ShadeFinderCameraCtrl? = null
            /**
             * Used by the controller and by onActivityResult. It disarms the crash guard first,
             * then finishes only if the permission check passes; otherwise the screen stays open
             * with shade data kept.
             */
            private val finishListener = object : ShadeFinderCameraCtrl.FinishListener {
        override fun onFinish() {
            disarmCrashGuard()

            if (PermissionChecker.check(this@ShadeFinderCameraActivity).pass()) {
                ShadeFinderUtils.clearAllShadeData()
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If either readiness check fails, super.onCreate still runs to satisfy the Activity
        // contract, but no layout, controller or permission request is set up.
        skipLifecycle = !SplashActivity.isLaunchReady(this) || !SplashActivity.isRuntimeReady(this)
        if (skipLifecycle) {
            super.onCreate(null)
            return
        }

        BeautyCircleInitializer.initialize()

        // Saved instance state is not passed on, so the framework restores nothing from it.
        super.onCreate(null)
        Log.v("ShadeFinderCameraActivity", "Create")

        setContentView(R.layout.camera_page_gl)
        ViewEngine.getInstance().clearImage(-7L)
        StatusManager.getInstance().reset()
        StatusManager.getInstance().setCurrentView("cameraView")

        // The crash handler uses a safe call because cameraCtrl is still null at this point and
        // becomes null again after onDestroy.
        armCrashGuard(Runnable { cameraCtrl?.handleCrash() })

        cameraGLSurfaceView = findViewById(R.id.cameraGLSurfaceView) as GPUImageCameraView
        cameraCtrl = ShadeFinderCameraCtrl(this, this, window.decorView, cameraGLSurfaceView, finishListener)
        cameraCtrl!!.initialize()
        // Added only after initialize(); onDestroy removes it before the controller is torn down.
        cameraGLSurfaceView.holder.addCallback(cameraCtrl)

        // No follow-up action is needed on the first grant.
        checkPermissionsThen(null)
    }

    override fun onNewIntent(intent: Intent) {
        if (skipLifecycle) {
            super.onNewIntent(intent)
            return
        }

        Log.v("ShadeFinderCameraActivity", "NewIntent")
        super.onNewIntent(intent)

        // A new intent is applied only after permissions are granted; if they are not, it is never
        // applied.
        checkPermissionsThen(Runnable { forwardIntent(this@ShadeFinderCameraActivity, intent) })
    }

    /**
     * Only replaces getIntent(). Intents flagged to be ignored, and intents that arrive while
     * there is no controller, are dropped without effect.
     */
    private fun applyIntent(intent: Intent) {
        // Intents flagged with this extra are ignored.
        if (intent.getBooleanExtra("IGNORE_ON_NEW_INTENT", false)) {
            return
        }

        if (cameraCtrl == null) {
            return
        }

        setIntent(intent)
    }

    override fun onStart() {
        if (skipLifecycle) {
            super.onStart()
            return
        }
        if (cameraCtrl == null) {
            super.onStart()
            return
        }

        super.onStart()
        Log.v("ShadeFinderCameraActivity", "Start")
        cameraCtrl?.onStart()
    }

    override fun onResume() {
        if (skipLifecycle) {
            super.onResume()
            return
        }
        if (cameraCtrl == null) {
            super.onResume()
            return
        }

        super.onResume()
        Log.v("ShadeFinderCameraActivity", "Resume")

        Globals.getInstance().setPageName(null)
        // When the controller refuses, the method skips both the camera start and the status
        // reset.
        if (cameraCtrl?.canResume()!!) {
            cameraCtrl?.onResume()

            // Start the camera only when no benchmark activity was launched.
            if (!launchBenchmarkIfNeeded()) {
                // Skipped when the benchmark was launched; the camera starts on a later resume
                // instead.
                cameraCtrl?.startCamera()
            }

            StatusManager.getInstance().reset()
        }

    }

    override fun onPause() {
        if (skipLifecycle) {
            super.onPause()
            return
        }
        if (cameraCtrl == null) {
            super.onPause()
            return
        }

        Log.v("ShadeFinderCameraActivity", "Pause")
        // The controller pauses before super.onPause; onStop follows the same order.
        cameraCtrl?.onPause()
        super.onPause()
    }

    override fun onStop() {
        if (skipLifecycle) {
            super.onStop()
            return
        }
        if (cameraCtrl == null) {
            super.onStop()
            return
        }

        Log.v("ShadeFinderCameraActivity", "Stop")
        cameraCtrl?.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        if (skipLifecycle) {
            super.onDestroy()
            return
        }
        if (cameraCtrl == null) {
            super.onDestroy()
            return
        }

        Log.v("ShadeFinderCameraActivity", "Destroy")
        // Unregistered first so that surface events do not reach a controller that is being
        // destroyed.
        cameraGLSurfaceView.holder.removeCallback(cameraCtrl)

        cameraCtrl?.onDestroy()
        cameraCtrl = null

        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (skipLifecycle) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }

        Log.d("ShadeFinderCameraActivity", "onActivityResult requestCode:$requestCode resultCode:$resultCode data:$data")

        super.onActivityResult(requestCode, resultCode, data)

        // 999 is the benchmark request code from launchBenchmarkIfNeeded; a cancelled or failed
        // benchmark closes the screen through the finish listener.
        if (requestCode == 999 && resultCode != Activity.RESULT_OK) {
            finishListener.onFinish()
        }
    }

    override fun finish() {
        super.finish()
        // Passing 0 and 0 removes the transition animation on every finish, including the one from
        // the finish listener.
        overridePendingTransition(0, 0)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (skipLifecycle) {
            return super.onKeyUp(keyCode, event)
        }
        if (cameraCtrl == null) {
            return super.onKeyDown(keyCode, event)
        }

        return super.onKeyUp(keyCode, event)
    }

    override fun handleBackPress() {
        // Back presses are ignored while paused, before any other check.
        if (isPaused) {
            return
        }

        if (skipLifecycle) {
            super.handleBackPress()
            return
        }
        if (cameraCtrl == null) {
            super.handleBackPress()
            return
        }

        // The controller returns true to allow default back handling; false means it consumed the
        // press.
        if (cameraCtrl!!.onBackPressed()) {
            super.handleBackPress()
        }
    }

    /**
     * Returns true when the benchmark activity was started, which tells onResume not to start the
     * camera.
     */
    private fun launchBenchmarkIfNeeded(): Boolean {
        if (QuickLaunchPreferenceHelper.QuickLaunchStore.isBenchmarkDone()) {
            return false
        } else {
            startActivityForResult(
                    Intent(applicationContext, GpuBenchmarkActivity::class.java).putExtra("TRIGGER_SOURCE", GpuBenchmarkActivity.Source.CAMERA.ordinal)
                    , 999)
            return true
        }
    }

    private fun checkPermissionsThen(callback: Runnable?) {
        val permissionHelper = buildPermissionRunner().build()

        // Only the granted path is handled here: the permission results go to
        // CameraCtrl.handlePermissions before the optional callback runs, and errors go to
        // RxErrorHandler.DEFAULT.
        permissionHelper.request().subscribe(object : PermissionCheck.PermissionCallback(permissionHelper) {
            override fun onGranted() {
                CameraCtrl.handlePermissions(this@ShadeFinderCameraActivity, permissionHelper)
                callback?.run()
            }
        }, RxErrorHandler.DEFAULT)
    }

    /**
     * Required and optional permission lists come from CameraCtrl; the camera alert string and the
     * target activity are set on the same builder.
     */
    private fun buildPermissionRunner(): PermissionCheck.PermissionRequestBuilder {
        return PermissionHelper.buildRequest(this, R.string.permission_alert_camera_content)
                .requiredPermissions(CameraCtrl.getRequiredPermissions())
                .optionalPermissions(CameraCtrl.getOptionalPermissions())
                .targetActivity(PromotionWebViewerActivity::class.java)
    }

    companion object {
        /**
         * Lets code outside the class apply an intent through the private applyIntent.
         */
        internal fun forwardIntent(activity: ShadeFinderCameraActivity, intent: Intent) {
            activity.applyIntent(intent)
        }
    }
}
