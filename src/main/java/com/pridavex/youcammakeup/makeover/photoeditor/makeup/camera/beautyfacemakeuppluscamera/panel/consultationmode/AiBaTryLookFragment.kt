package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import android.text.TextUtils
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AiBaCache
import com.pf.common.glide.module.GlideApp
import com.pf.common.utility.Log
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import ui.dialogs.AlertDialog

/**
 * Look picker for edit mode; selecting a look downloads it, shows its image and applies it.
 */
class AiBaTryLookFragment : AiBaTryLookBaseFragment() {

    override fun onSimilarLooksLoaded(similarLooks: List<AiBaTryLookAdapter.LookItem>) {
        // A detached fragment has no activity, so the adapter is not built.
        activity ?: return
        setLookAdapter(AiBaTryLookEditAdapter(activity!!, similarLooks))
        lookAdapter().setClickListenerForAll { sender ->
            val selectedPosition = lookAdapter().selectedPosition
            // Tapping the already selected look does nothing, which avoids a second download and
            // apply.
            if (selectedPosition != sender.e()) {
                val position = sender.e()
                onLookSelected(position)
            }
            // Returning true marks the click as handled.
            true
        }
        recyclerView().adapter = lookAdapter()
    }

    override fun onLookSelected(position: Int) {
        lookAdapter().selectedPosition = position
        val item = lookAdapter().selectedItem()
        RecyclerScrollUnit.scrollToPosition(recyclerView(), position)

        // Recorded before the download starts, so it reflects the selection even if the download
        // fails.
        updateLookId(item.lookId)

        support().addDisposable(
                (lookAdapter() as AiBaTryLookEditAdapter).downloadLook(
                        activity!!,
                        item.lookId,
                        item.zipUrl,
                        lookAdapter().RecyclerProgressListener(WeakReference(recyclerView()), item.lookId)
                ).a(
                        f<String?> { lookId ->
                            if (TextUtils.isEmpty(lookId)) {
                                // An empty id means no usable download; nothing is shown or
                                // applied.
                                return@f
                            }

                            // The preview image is loaded only after the download succeeds, so it
                            // never runs ahead of a look that cannot be applied.
                            GlideApp.with(activity!!).load(item.imageUrl).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().d()).into(lookImage())

                            Log.d(TAG, "use look with lookId: " + lookId)

                            (lookAdapter() as AiBaTryLookEditAdapter).applyLook(activity!!, lookId!!)
                        },
                        f<Throwable> { error ->
                            Log.e(TAG, "use look error: ", error)
                            // Only a lost connection moves the selection back to the cached look
                            // and shows a dialog; other errors are just logged.
                            if (!YMKNetworkAPI.isNetworkAvailable()) {
                                // Restores the highlight to the look id kept in the cache, undoing
                                // the selection that could not download.
                                val restoredPosition = lookAdapter().positionOf(AiBaCache.getResponseIdToLookId())
                                lookAdapter().selectedPosition = restoredPosition
                                AlertDialog.Builder(activity!!)
                                        .noTitle()
                                        .setMessage(R.string.no_internet_connection)
                                        .setPositiveButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                                        .show()
                            }
                        }
                )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val TAG = "AiBaTryLookFragment"
    }
}
