/*
 * Shows a photo in the edit view with pan and zoom off, and hosts an AI BA try-look fragment in
 * the bottom container. initViews builds that fragment with the look id from the intent. The
 * consumer from createConsumer then closes both drawers, swaps the fragment in and moves the
 * makeup mode from UNDEFINED to LOOKS. Back and save clicks are ignored until the fragment reports
 * ready. Save loads the current look bitmap from AiBaCache and opens the share web page, or shows
 * a network error dialog when loading fails with no network. initViews must run before the
 * consumer or any click, since it sets the lateinit fields they read.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageViewer
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.EventUnit
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AiBaCache
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationWebPages
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.AiBaTryLookFragment
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.collage.CollageAdapter
import com.pf.common.utility.Log
import com.pf.common.utility.PermissionChecker
import com.pf.ymk.model.MakeupMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ui.dialogs.AlertDialog

class AiBaEditViewActivity : EditViewActivity() {

    /**
     * Created once in initViews and reused by every consumer emission, so repeated emissions put
     * back the same fragment instance.
     */
    private lateinit var aiBaTryLookFragment: AiBaTryLookFragment
    private lateinit var backButton: View
    private lateinit var saveButton: View

    override fun setupContentView() {
        setContentView(R.layout.layout_edit_view)
    }

    override fun beforeSetContent() {
        // intentionally blank
    }

    override fun initListeners() {
        // intentionally blank
    }

    /**
     * Builds only the collage adapter, from viewer options whose fit option is TOUCH_FROM_OUTSIDE;
     * the other options keep their defaults.
     */
    override fun setupImageViewer() {
        val collageOptions = ImageViewer.Options()
        collageOptions.fitOption = ImageViewer.FitOption.TOUCH_FROM_OUTSIDE
        collageAdapter = CollageAdapter(this, collageOptions)
    }

    override fun initViews() {
        // The mode starts as UNDEFINED here and becomes LOOKS only when the consumer shows the
        // try-look fragment.
        StatusManager.getInstance().setMode(MakeupMode.UNDEFINED, true)
        backButton = findViewById(R.id.backButton)
        saveButton = findViewById(R.id.saveButton)
        aiBaTryLookFragment = AiBaTryLookFragment()

        val lookId = intent.getStringExtra("AI_BA_TRY_LOOK_ID")
        val tryLookBundle = Bundle()
        // A missing or empty id leaves the bundle empty, so the fragment still gets a non-null
        // arguments bundle, just with no look id.
        if (!TextUtils.isEmpty(lookId)) {
            tryLookBundle.putString("AI_BA_TRY_LOOK_ID", lookId)
        }
        aiBaTryLookFragment.arguments = tryLookBundle
        setupButtons()
        disablePanZoom()
    }

    override fun disablePanZoom() {
        // If panZoomViewer is still null at this point, the call does nothing.
        panZoomViewer?.isEnabled = false
    }

    override fun createConsumer(): Consumer<Any> {
        // The emitted value is ignored; only the fact that an emission happened triggers the swap.
        return Consumer { _ ->
            drawerLayout.leftDrawer.close()
            drawerLayout.rightDrawer.close()
            val supportFragmentTransaction = supportFragmentManager.beginTransaction()
            supportFragmentTransaction.replace(R.id.BottomContainer, aiBaTryLookFragment)
            // commitAllowingStateLoss lets the replace go through even after the activity state is
            // saved, but the change is lost if that state is later restored.
            supportFragmentTransaction.commitAllowingStateLoss()
            StatusManager.getInstance().setMode(MakeupMode.LOOKS, true)
        }
    }

    override fun getImageUrl(): Any {
        return intent.getStringExtra("imageURL")
    }

    /**
     * Back presses that arrive before the fragment is ready are dropped and never reach goBack.
     */
    override fun handleBackPress() {

        if (!isTryLookReady) {
            return
        }
        goBack()
    }

    private fun setupButtons() {
        backButton.setOnClickListener(
            clickGuard.guard {
                // Back is handled only when the permission check passes; otherwise the click does
                // nothing.
                if (PermissionChecker.check(this@AiBaEditViewActivity).pass()) {
                    handleBackPress()
                }
            }
        )

        saveButton.setOnClickListener(
            clickGuard.guard {
                if (!isTryLookReady) {
                    return@guard
                }
                // The path is read from AiBaCache at click time, so it follows whichever look is
                // current rather than anything passed in the intent.
                val imagePath = AiBaCache.getCurrentLookPath()
                // The result is observed on the main thread so that the activity start and the
                // dialog run on the UI thread.
                AiBaCache.loadBitmap(this@AiBaEditViewActivity, imagePath)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ _: Bitmap ->
                        EventUnit.onImageSaved()
                        val intent = Intent(this@AiBaEditViewActivity, SharePageWebViewActivity::class.java)
                            .putExtra("HideTopBar", true)
                            .putExtra("RedirectUrl", ConsultationWebPages.getSharePageUrl())
                            .putExtra("EVENT_PREFIX", "cosmetic")
                        startActivity(intent)
                    }, { e: Throwable ->
                        Log.e(TAG, "save image error$e")
                        // A load error while the network is up is only logged; the dialog shows
                        // only when the network is unavailable.
                        if (!YMKNetworkAPI.isNetworkAvailable()) {
                            AlertDialog.Builder(this@AiBaEditViewActivity).applyDefaults().setMessage(R.string.network_error_message)
                                .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                                .show()
                        }
                    })
            }
        )
    }

    /**
     * Reads the lateinit fragment on each access, so using it before initViews throws.
     */
    private val isTryLookReady: Boolean get() = aiBaTryLookFragment.isReady

    companion object {
        private const val TAG = "AiBaEditViewActivity"
    }
}
