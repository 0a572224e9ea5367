/*
 * Shows the premium looks panel, restores the live camera's current look as the selected item, and
 * lets a launch intent choose a look through a deep link. handleLaunchIntent sends the activity
 * intent to handleDownloadIntent. That method reads the link and takes one of two paths. One path
 * looks up a makeup collection by guid and fetches it when needed. The other downloads a single
 * look from a given URL. Both paths end on the main thread, where they set selectedItem and apply
 * adapter changes, and any failure opens a dialog that recreates the activity. Reactive chains are
 * registered with addDisposable, and downloadTask keeps the task built by the URL path.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.paging

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PayloadResponse
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadMakeupHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.MakeupCollectionDownloader
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests
import com.pf.common.network.NetworkTaskManager
import com.pf.common.network.DownloadReport.CompleteReport
import com.pf.common.rx.RxErrorHandler
import com.pf.common.utility.Log
import com.pf.common.utility.PermissionChecker
import com.pf.makeupcam.camera.LiveSettingCtrl
import com.pf.ymk.model.YMKPrimitiveData

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions

import java.util.Arrays

import ui.dialogs.AlertDialog

/**
 * Look effect panel for premium looks
 */
class PremiumLooksPanel : BasePanel() {

    /**
     * Tag used for all debug and error logging in this panel.
     */
    private val logTag = "PremiumLookEffectPanel"
    /**
     * Built only in the download-URL path of handleDownloadIntent, so it stays null until such a
     * link arrives.
     */
    private var downloadTask: DownloadMakeupHelper.GuidDownloadTask? = null

    /**
     * Restores the selection only when the live camera's look key is not the default original
     * look.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //reset current using look for adapter
        if (LiveSettingCtrl.getInstance().lookKey != "default_original_looks") {
            val usingCollection = LiveSettingCtrl.getInstance().usingLook
            val usingItemKey = usingCollection.getGuid()
            // resolveLookGuid may return null, and then selectedItem becomes null instead of
            // holding a PanelItem.
            val guid = resolveLookGuid(usingItemKey)

            selectedItem = guid?.let { PanelItem(usingItemKey, it, false) }
        }
    }

    override fun getMoreClickListener(): View.OnClickListener {
        // Each click first logs a MORE_PREMIUM event with the current mode and tab. It then opens
        // the store URL for "Live" through RedirectHelper, but only while the fragment is
        // attached.
        return View.OnClickListener {
            YMKLiveCamEvent(
                YMKLiveCamEvent.Operation.MORE_PREMIUM,
                mCameraUiInterface.getMode(),
                mCameraUiInterface.getTabCategory()
            ).send()

            if (activity != null) {
                val storeUrl = IAPWebStoreHelper.getStoreUrl("Live")
                activity!!.startActivity(RedirectHelper.createIntent(activity!!, storeUrl))
            }
        }
    }

    /**
     * The deep link takes precedence. The base launch handling runs only when handleDownloadIntent
     * returns false, which happens with no link, an empty link or a caught error. This method
     * requires an attached activity.
     */
    override fun handleLaunchIntent() {
        if (!handleDownloadIntent(activity!!.intent)) {
            super.handleLaunchIntent()
        }
    }

    /**
     * The result of this call is passed back unchanged from the base class.
     */
    override fun cancelPendingDownload(): Boolean {
        downloadTask?.hasActiveTasks()
        return super.cancelPendingDownload()
    }

    /**
     * Returns true once a well-formed link has been dispatched, even though loading and selection
     * finish later and asynchronously.
     */
    private fun handleDownloadIntent(intent: Intent?): Boolean {
        Log.d(logTag, "[handleDownloadLooksAndUseTemplate]")

        if (intent == null || intent.extras == null) {
            return false
        }
        val extras = intent.extras
        val deepLinkUri = extras!!.getString("TRY_MAKEUP_COLLECTION", "")
        // The extra is removed before the link is checked, so each link is handled once and a
        // repeated call with the same intent returns false.
        intent.removeExtra("TRY_MAKEUP_COLLECTION")
        if (TextUtils.isEmpty(deepLinkUri)) {
            return false
        }

        try {
            // A link with guid=A and LkGuid=B takes the collection path. A link with LkGuid=B and
            // DlUrl but no guid takes the download path.
            val uri = Uri.parse(deepLinkUri)
            val guid = uri.getQueryParameter("guid")
            val lookGuid = uri.getQueryParameter("LkGuid")

            if (!TextUtils.isEmpty(guid)) {  // link with a makeup collection guid
                // A collection already present in the adapter is selected immediately and
                // refreshed through updateRunnable, with no network work.
                val pos = lookAdapter.indexOfLook(guid)
                if (-1 != pos) {
                    selectedItem = PanelItem(lookGuid, guid, pos == -1)
                    updateRunnable.run()
                } else {
                    // The session stays open for the whole chain, and doFinally closes it on
                    // success, error or disposal.
                    val session = openSession()
                    addDisposable(
                        MakeupCollectionDownloader.checkCollectionUpdated(guid!!)
                            .flatMap { checkUpdated ->
                                if (checkUpdated) {
                                    Single.just(guid)
                                } else {
                                    NetworkCacheRequests.CachedMakeupCollectionRequest(
                                        listOf(
                                            guid
                                        )
                                    ).execute()
                                        .flatMap(ResponsePayloadMapper)
                                        .map { guid }
                                }
                            }
                            .filter { PanelDataCenter.isGuidCached(lookGuid) }
                            .flatMapSingle { PanelDataCenter.isTemplateDownloaded(lookGuid) }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally { session.close() }
                            .subscribe({ success ->
                                if (success) {
                                    // This runs on the main thread because of observeOn. The third
                                    // argument records whether the look is absent from the
                                    // adapter.
                                    val pos = lookAdapter.indexOfLook(lookGuid)
                                    selectedItem = PanelItem(lookGuid, guid, pos == -1)
                                }
                                if (lookAdapter != null) {
                                    addDisposable(lookAdapter.applyLookChanges().subscribe(Functions.EMPTY_ACTION, RxErrorHandler.onError))
                                }
                            }, {
                                // Any error from the check, request, download or template lookup
                                // shows the recreate dialog.
                                showErrorDialog()
                            })
                    )
                }
            } else {  // link with a look guid and its download url
                // This path needs both DlUrl and LkGuid. If either is missing, the thrown
                // exception is caught below, which shows the dialog and returns false.
                val dlUrl = uri.getQueryParameter("DlUrl")
                if (dlUrl == null || lookGuid == null) {
                    throw IllegalArgumentException()
                }

                downloadTask = DownloadMakeupHelper.DownloadSpecBuilder
                    .fromUrl(dlUrl, lookGuid)
                    .setPriority(NetworkTaskManager.TaskPriority.HIGH)
                    .setSourceType(YMKPrimitiveData.SourceType.MAKEUP_PREMIUM)
                    .build()
                if (downloadTask != null) {
                    // subscribe template's look data changes, download the look if needed.
                    addDisposable(
                        PanelDataCenter.observeLookData(lookGuid)
                            .flatMapSingle { data ->
                                if (!PanelDataCenter.isLookMissing(data) && !PanelDataCenter.isLookOutdated(data.getGuid())) {
                                    val tpls = Arrays.asList(lookGuid)
                                    PanelDataCenter.persistGuids(tpls)
                                    Single.just(lookGuid)
                                } else {
                                    // run a download task
                                    downloadTask!!.download(true)
                                }
                            }
                            .firstOrError()
                            .flatMap { guid ->
                                PanelDataCenter
                                    .templateFor(lookGuid, "")
                                    .toSingleDefault(guid)
                            }
                            .filter { PanelDataCenter.isGuidCached(lookGuid) }
                            .flatMapSingle { PanelDataCenter.isTemplateDownloaded(lookGuid) }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ success ->
                                if (success) {
                                    val pos = lookAdapter.indexOfLook(lookGuid)
                                    // Here guid is the collection query parameter, which is null
                                    // or empty on this path.
                                    selectedItem = PanelItem(lookGuid, guid, pos == -1)
                                }
                                if (lookAdapter != null) {
                                    addDisposable(lookAdapter.applyLookChanges().subscribe(Functions.EMPTY_ACTION, RxErrorHandler.onError))
                                }
                            }, {
                                showErrorDialog()
                            })
                    )
                }
            }
            return true

        } catch (t: Throwable) {
            Log.e(logTag, "handleDownloadMakeupCollectionAndUse error", t)
            showErrorDialog()
            return false
        }
    }

    /**
     * The dialog appears only for a valid activity. Its OK button recreates the activity if the
     * activity is still valid, which rebuilds the panel.
     */
    private fun showErrorDialog() {
        val act = activity
        if (PermissionChecker.isActivityValid(act)) {
            AlertDialog.Builder(act!!)
                .setTitle(R.string.iab_processing)
                .setPositiveButton(R.string.dialog_ok) { _, _ ->
                    if (PermissionChecker.isActivityValid(activity)) {
                        (activity as BaseFragmentActivity).recreate()
                    }
                }
                .create()
                .show()
        }
    }

    /**
     * Always reports true to BasePanel.
     */
    override fun isPremiumPanel(): Boolean {
        return true
    }

    /**
     * Used in the collection path. It takes the payload of the first result and starts a
     * collection download, exposed as a Single of the completion report. An empty result list
     * makes apply throw, and that error reaches the error handler as a dialog.
     */
    private object ResponsePayloadMapper : Function<PayloadResponse, Single<CompleteReport>> {
        @Throws(Exception::class)
        override fun apply(response: PayloadResponse): Single<CompleteReport> {
            val data = response.result[0].payload
            return MakeupCollectionDownloader.createCollectionDownload(data).toSingle()
        }
    }
}
