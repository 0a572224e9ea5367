/*
 * Shows try-on look thumbnails in a RecyclerView, each with a similarity percent and its own
 * download progress bar, and resolves, downloads and applies those looks to a camera.
 * resolveLookId maps an outside look id through AiBaCache to a stored look and calls downloadLook
 * when that look is missing or outdated. While downloading, DownloadProgressConsumer passes
 * progress to a DownloadProgressListener on the UI thread. TemplateLookIdSaver stores the parsed
 * template guid in AiBaCache, and DownloadFinishedAction reports the end. applyLook later reads
 * that cached id and applies the look only if it is still the selected item.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadMakeupHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AiBaCache
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.SimpleCameraCtrl
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.LookEffectPanel
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter.ViewHolder
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter.ViewHolderFactory
import com.google.common.util.concurrent.FluentFuture
import com.pf.common.network.DownloadReport as Downloader
import com.pf.common.network.NetworkTaskManager
import com.pf.common.rx.RxErrorHandler
import com.pf.common.utility.CollectionUtils
import com.pf.common.utility.Log
import com.pf.makeupcam.camera.ApplyEffectCtrl
import io.reactivex.Single
import java.lang.ref.WeakReference

/**
 * Items are handed to the superclass in init, and every row uses the single LOOK view type.
 */
open class AiBaTryLookAdapter(activity: Activity, items: List<LookItem>) :
        ItemAdapter<AiBaTryLookAdapter.LookItem, AiBaTryLookAdapter.SimilarLookViewHolder>(activity, ViewType.values().asList()) {

    init {
        setItems(items)
    }

    /**
     * There is only one row type, so every position returns LOOK's ordinal, which is also its
     * index in the factory list given to the superclass.
     */
    override fun getItemViewType(position: Int): Int = ViewType.LOOK.ordinal

    override fun bindViewHolder(holder: SimilarLookViewHolder, position: Int) {
        super.bindViewHolder(holder, position)
        holder.itemView.let {
            // Both activated and selected follow the same selection state, so the row's layout can
            // react to either flag.
            it.isActivated = isItemSelected(position)
            it.isSelected = isItemSelected(position)
        }
        val lookItem = getItem(position)
        holder.bindLook(lookItem)
    }

    enum class ViewType : ViewHolderFactory<SimilarLookViewHolder> {
        LOOK {
            override fun createViewHolder(inflater: LayoutInflater, group: ViewGroup?): SimilarLookViewHolder {
                return createLook(inflater, group)
            }

            private fun createLook(inflater: LayoutInflater, group: ViewGroup?): SimilarLookViewHolder {
                return SimilarLookViewHolder(LayoutInflater.from(group?.context)
                        .inflate(R.layout.items_try_on_look_ai_ba, group, false))
            }
        },
    }

    class SimilarLookViewHolder(itemView: View) : ViewHolder(itemView) {
        private val lookImage: ImageView = itemView.findViewById(R.id.similarLookImage)
        private val percentText: TextView = itemView.findViewById(R.id.similarPercentText)
        private val progressContainer: View = itemView.findViewById(R.id.progressBarContainer)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)

        override fun bindClickListeners(position: Int) {
            itemView.apply {
                setOnClickListener {
                    // adapterPosition is negative while the holder is unbound or being removed, so
                    // a click at that moment is ignored.
                    it.takeIf { adapterPosition >= 0 }
                            ?.let { onItemClick() }
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun bindLook(look: LookItem) {
            // Holders are recycled, so the progress state left by the previous look is cleared
            // before the new look is drawn.
            cancelPending()
            Glide.with(lookImage)
                    .load(look.imageUrl)
                    .apply(RequestOptions().placeholder(R.drawable.try_on_look_ai_ba_default))
                    .into(lookImage)
            // A percent of 87 is shown as "87%".
            percentText.text = look.percent.toString() + "%"
        }

        fun setProgressVisible(visible: Boolean) {
            progressContainer.visibility = if (visible) android.view.View.VISIBLE else android.view.View.GONE
        }

        // percent should in the range of [0, 100].
        fun setProgressPercent(percent: Int) {
            // Out-of-range values are dropped and leave the bar untouched, so 150 changes nothing.
            // The first valid value also reveals the hidden container.
            when {
                percent !in 0..100 -> Unit
                progressContainer.visibility != android.view.View.VISIBLE -> {
                    setProgressVisible(true)
                    progressBar.progress = percent
                }
                else -> progressBar.progress = percent
            }
        }

        private fun cancelPending() {
            setProgressVisible(false)
            progressBar.progress = 0
        }
    }

    interface DownloadProgressListener {
        fun onProgress(percent: Double)
        fun onFinished()
    }

    /**
     * Emits the original lookId, not the stored guid. The cached mapping only picks which stored
     * look to check. firstOrError fails if the look lookup completes empty. doFinally calls
     * onFinished after success, error or disposal, on the main thread. Any activity that is not a
     * BaseFragmentActivity gets an immediate error.
     */
    fun resolveLookId(activity: Activity, lookId: String, zipUrl: String, downloadProgressListener: DownloadProgressListener): Single<String> =
            when (activity) {
                is BaseFragmentActivity -> PanelDataCenter.getLookDataAsync(AiBaCache.getLookId(lookId))
                        .flatMapSingle { l ->
                            if (!PanelDataCenter.isLookDownloaded(l.guid) || PanelDataCenter.isLookOutdated(l.guid)) {
                                // A look that is missing or outdated locally is downloaded again.
                                // Otherwise the id passes straight through.
                                downloadLook(activity, lookId, zipUrl, downloadProgressListener)
                            } else {
                                Single.just(lookId)
                            }
                        }
                        .firstOrError()
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doFinally(DownloadFinishedAction(downloadProgressListener))

                else -> Single.error(Throwable("activity isn't BaseFragmentActivity"))
            }

    /**
     * Requires that resolveLookId or downloadLook has already stored the id mapping in AiBaCache.
     * Any activity that is not a BaseFragmentActivity is ignored without a result.
     */
    fun applyLook(activity: Activity, aiBaTryLookCameraCtrl: SimpleCameraCtrl, lookId: String) {
        val downloadedLookId = AiBaCache.getLookId(lookId)
        Log.d(TAG, "apply look with downloadedLookId: $downloadedLookId")
        when (activity) {
            is BaseFragmentActivity -> {
                // The session stays open for the whole Rx chain and is closed in doFinally,
                // whether the chain succeeds or fails.
                val session = activity.newSession()
                // Single.fromObservable fails if the lookup emits no look or more than one.
                Single.fromObservable(PanelDataCenter.getLookDataAsync(downloadedLookId))
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .doFinally(session::close)
                        .subscribe({ look ->
                            FluentFuture.from(DownloadMakeupHelper.downloadTemplateAssets(look))
                                    .transformAsync({
                                        // Decoding starts only after the template assets have
                                        // finished downloading, because it reads those assets.
                                        LookEffectPanel.decodeLook(aiBaTryLookCameraCtrl.makeupCamera.applyEffectCtrl, look)
                                    }, com.google.common.util.concurrent.MoreExecutors.directExecutor())
                                    .transformAsync({ applyEffectResult ->
                                        if (selectedItem.lookId == lookId) {
                                            FluentFuture.from(aiBaTryLookCameraCtrl.makeupCamera
                                                    .applyConfiguration(applyEffectResult!!))
                                        } else {
                                            Futures.immediateCancelledFuture<ApplyEffectCtrl.ApplyEffectResult>()
                                        }
                                    }, com.google.common.util.concurrent.MoreExecutors.directExecutor())
                                    .addCallback(object : FutureCallback<ApplyEffectCtrl.ApplyEffectResult> {
                                        override fun onSuccess(result: ApplyEffectCtrl.ApplyEffectResult?) {
                                            result?.also {
                                                // The current look id is recorded only after the
                                                // camera has actually applied the configuration.
                                                AiBaCache.setCurrentLookId(lookId)
                                                aiBaTryLookCameraCtrl.showLookName(PanelDataCenter.getLookName(it.lookGuid))
                                            }
                                        }

                                        override fun onFailure(t: Throwable) {
                                            Log.e(TAG, "apply look failed", t)
                                        }
                                    }, com.google.common.util.concurrent.MoreExecutors.directExecutor())
                        }, RxErrorHandler.DEFAULT)
                        .let {
                            // The subscription is tied to the activity so it can be disposed along
                            // with it.
                            activity.addDisposable(it)
                        }
            }
        }
    }

    /**
     * The progress consumer receives download updates, and the parse listener stores the mapping
     * from lookId to template guid that applyLook relies on later.
     */
    fun downloadLook(activity: Activity, lookId: String, zipUrl: String, downloadProgressListener: DownloadProgressListener): Single<String> =
            DownloadMakeupHelper.DownloadSpecBuilder.fromUrl(zipUrl, lookId)
                    .setCallback(DownloadProgressConsumer(activity, downloadProgressListener))
                    .setParseListener(TemplateLookIdSaver(lookId))
                    .setPriority(NetworkTaskManager.TaskPriority.HIGH)
                    .build()
                    .download(true)

    /**
     * Holds the RecyclerView weakly so a running download does not keep it alive. It is an inner
     * class so it can call indexOfLook on this adapter.
     */
    inner class RecyclerProgressListener(private val recyclerViewRef: WeakReference<RecyclerView>,
                                         private val lookId: String) : DownloadProgressListener {
        override fun onProgress(percent: Double) {
            // Download progress is a fraction, so 0.42 becomes 42 percent on the bar.
            getHolder()?.setProgressPercent((percent * 100).toInt())
        }

        override fun onFinished() {
            getHolder()?.setProgressVisible(false)
        }

        // The row is looked up again by look id on each callback because positions can change. The
        // result is null once the RecyclerView is gone or the row has no bound holder.
        private fun getHolder() = recyclerViewRef.get()?.findViewHolderForAdapterPosition(indexOfLook(lookId)) as SimilarLookViewHolder?
    }

    class DownloadProgressConsumer(private val activity: Activity,
                                   private val listener: DownloadProgressListener) : io.reactivex.functions.Consumer<Downloader.DownloadProgress?> {
        override fun accept(progress: Downloader.DownloadProgress?) = reportProgress(progress)

        /**
         * A null progress is ignored. The listener is always called through runOnUiThread because
         * it touches views.
         */
        private fun reportProgress(progress: Downloader.DownloadProgress?) {
            progress?.let {
                it.progress
                        .also {
                            activity.runOnUiThread {
                                listener.onProgress(it)
                            }
                        }
            }
        }
    }

    class TemplateLookIdSaver(private val lookId: String) : DownloadMakeupHelper.ParsingCallback {
        override fun onFinishedParsing(result: TemplateUtils.ParseResult?) {
            result?.also {
                // A null result or an empty look list stores nothing. Only the guid of the first
                // parsed look is saved.
                if (!CollectionUtils.isEmpty(it.lookInfos)) {
                    it.lookInfos[0].also {
                        val templateLookId = it.guid
                        AiBaCache.putLookId(lookId, templateLookId)
                    }
                }
            }
        }
    }

    /**
     * Linear scan over the data items. With duplicate ids the first match wins, and an id not in
     * the list gives -1.
     */
    fun indexOfLook(lookId: String): Int = (0 until dataItemCount)
            .firstOrNull { getItem(it).lookId.equals(lookId) } ?: -1

    /**
     * Passed to doFinally in resolveLookId, so onFinished runs once however the Single ends.
     */
    class DownloadFinishedAction(private val listener: AiBaTryLookAdapter.DownloadProgressListener) : io.reactivex.functions.Action {
        override fun run() = listener.onFinished()
    }

    /**
     * lookId joins a row to the AiBaCache mapping and to progress updates. zipUrl is the download
     * source used by resolveLookId.
     */
    class LookItem(val lookId: String = "", val imageUrl: String = "", val percent: Int = 0, val zipUrl: String = "") : ItemAdapter.AdapterItem

    companion object {
        private const val TAG = "AiBaTryLookAdapter"
    }
}
