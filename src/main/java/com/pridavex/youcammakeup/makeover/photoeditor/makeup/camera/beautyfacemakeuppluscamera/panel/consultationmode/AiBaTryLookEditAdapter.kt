/*
 * Applies a recommended look to the photo open in EditViewActivity, adding an edit-mode apply path
 * to the look list adapter. applyLook finds the look through PanelDataCenter on an io thread. It
 * then chains futures that download the template assets, prepare a DataEditCenter and hand a
 * StylistRequest to the Stylist singleton. On success it records the look in AiBaCache and passes
 * the task info back to the activity.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import android.app.Activity
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadMakeupHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AiBaCache
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.LookApplyHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity
import com.pf.common.futures.FutureChain
import com.pf.common.rx.RxErrorHandler
import com.pf.common.utility.Log
import com.pf.ymk.model.YMKPrimitiveData
import io.reactivex.functions.Consumer

internal class AiBaTryLookEditAdapter(activity: Activity, items: List<AiBaTryLookAdapter.LookItem>) : AiBaTryLookAdapter(activity, items) {

    /**
     * The cast throws ClassCastException if the adapter was built for any other activity type.
     */
    fun editActivity(): EditViewActivity {
        return activity as EditViewActivity
    }

    fun applyLook(activity: Activity, lookId: String) {
        // Only the PanelDataCenter lookup uses the translated id; the selection check, the task
        // info and setCurrentLookId all use the untranslated lookId.
        val realLookId = AiBaCache.getLookId(lookId)
        Log.d(TAG, "apply look with downloadedLookId: $realLookId")

        val fragmentActivity = activity as? BaseFragmentActivity ?: return

        // doFinally closes the session when the findLook stream ends, right after the consumer
        // returns. It does not wait for the download and apply futures the consumer starts.
        val session = fragmentActivity.newSession()
        fragmentActivity.addDisposable(PanelDataCenter.findLook(realLookId).observeOn(io.reactivex.schedulers.Schedulers.io()).doFinally(session::close).subscribe(Consumer<YMKPrimitiveData.LookData> { lookData ->
            FutureChain.from(DownloadMakeupHelper.downloadTemplateAssets(lookData)).transformAsync(AsyncFunction<YMKPrimitiveData.LookData?, DataEditCenter> { lookData -> LookApplyHelper.prepareOriginalLook(lookData?.guid) }).transformAsync(AsyncFunction<DataEditCenter, BeautifierTaskInfo> { dataEditCenter ->
                if (!selectedItem.lookId.equals(lookId)) {
                    return@AsyncFunction Futures.immediateCancelledFuture<BeautifierTaskInfo>()
                }
                // The prepared edit data gets default intensity and is sent to the Stylist with
                // task info marking a look with effects.
                val task = LookApplyHelper.applyDefaultIntensity(dataEditCenter)
                val taskInfo = BeautifierTaskInfo.builder().withLook().lookId(lookId).withEffects().build()
                val style = Stylist.StylistRequest.Builder(task, taskInfo).build()
                Stylist.getInstance().applyLook(style)
            }).addCallback(object : FutureCallback<BeautifierTaskInfo> {
                override fun onSuccess(result: BeautifierTaskInfo?) {
                    // A null result leaves the cached current look and the activity unchanged.
                    if (result == null) {
                        return
                    }
                    AiBaCache.setCurrentLookId(lookId)
                    editActivity().onBeautifierTaskDone(result)
                }

                override fun onFailure(t: Throwable) {
                    Log.e(TAG, "apply look failed", t)
                }
            })
        }, RxErrorHandler.DEFAULT))
    }

    companion object {
        private const val TAG = "AiBaTryLookEditAdapter"
    }
}
