/*
 * Downloads a batch of makeup looks, accessories and SKUs as one RxJava Single. download() zips
 * two downloadItems chains, makeup guids with replaceExisting true and accessory guids with false.
 * It then runs the queued completion actions and saves user-made looks, fetches SKU ids, and
 * finally unmarks the downloaded guids and SKU ids as deleted in PanelDataCenter. Download tasks
 * are looked up in DownloadManager by guid key, so requests can share them. cancel() asks every
 * registered handle to cancel and sets the cancelled flag, which each stage checks before it
 * continues.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities

import android.support.v4.util.Pair
import com.google.common.collect.Lists
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.Result
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuDownloadParams
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.ShareLookTemplate
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests
import com.pf.common.network.DownloadKey
import com.pf.common.network.DownloadManager
import com.pf.common.network.DownloadTask
import com.pf.common.network.NetworkTaskManager
import com.pf.common.network.DownloadReport.CompleteReport
import com.pf.common.network.DownloadReport.DownloadProgress
import com.pf.common.rx.Singles
import com.pf.common.utility.CollectionUtils
import com.pf.ymk.model.YMKPrimitiveData
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet

class DownloadRequest private constructor(builder: DownloadRequestBuilder) {
    private val makeupGuids: List<String>
    private val accessoryGuids: List<String>
    private val skuGuids: List<String>
    private val taskPriority: NetworkTaskManager.TaskPriority
    private val useCache: Boolean

    /**
     * Completion actions only for tasks this request created itself; a task reused from
     * DownloadManager adds none here.
     */
    private val actions = Lists.newArrayList<DownloadMakeupHelper.Action>()
    /**
     * Holds every task this request started or joined; the set keeps each task once, and cancel()
     * iterates a snapshot while downloads are still being added.
     */
    private val downloadHandles = CopyOnWriteArraySet<DownloadTask>()
    private var cancelled: Boolean = false
    /**
     * Volatile because doFinally can run on a computation thread while isFinished() is read from
     * another.
     */
    @Volatile
    private var finished: Boolean = false

    init {
        this.makeupGuids = builder.makeupGuids
        this.accessoryGuids = builder.accessoryGuids
        this.skuGuids = builder.skuGuids
        this.taskPriority = builder.taskPriority
        this.useCache = builder.useCache
    }

    /**
     * One finished download: the guid from the report key, the templates parsed for it, and the
     * report itself.
     */
    class DownloadItem(val guid: String, val processResults: List<TemplateUtils.ProcessResult>, val completeReport: CompleteReport)

    fun download(progress: Consumer<DownloadProgress>?, scheduler: Scheduler?): Single<DownloadResult> {

        // ensure guid exists
        return (if (CollectionUtils.isEmpty(makeupGuids) && CollectionUtils.isEmpty(accessoryGuids) && CollectionUtils.isEmpty(skuGuids)) {
            // Fails at once when all three lists are empty, before any network request is built.
            Single.error<DownloadResult>(IllegalArgumentException("guid is empty"))
        } else Single.zip(downloadItems(makeupGuids, true, progress, scheduler), downloadItems(accessoryGuids, false, progress, scheduler), BiFunction { items1: List<DownloadItem>, items2: List<DownloadItem> ->
            if (cancelled)
                // Each stage checks cancelled, so a cancel() that landed turns the rest of the
                // chain into a CancellationException instead of running actions, the SKU fetch or
                // unmarking.
                throw CancellationException()
            // Actions run only once both zipped lists have arrived, in the order their tasks were
            // created.
            for (action in actions) {
                action.execute()
            }
            // Makeup items come first, then accessory items, and the result keeps this order.
            val list = items1.toMutableList()
            list.addAll(items2)
            list.forEach { item ->
                val guid = item.guid
                if (PanelDataCenter.getLookType(guid) === PanelDataCenter.LookType.USERMADE) {
                    ShareLookTemplate.saveLook(guid)
                }
            }
                list as List<DownloadItem>
        }).flatMap { downloadedItemInfos: List<DownloadItem> ->
            if (cancelled)
                throw CancellationException()
            // SKU ids are fetched only after all template downloads finish, then paired with the
            // item list.
            fetchSkuIds().flatMap { skuIds: List<String> ->
                Single.just(Pair.create(downloadedItemInfos, skuIds))
            }
        }.flatMap { downloadedItemInfosAndSkuGuids: Pair<List<DownloadItem>, List<String>> ->
            if (cancelled)
                throw CancellationException()
            // success is always true here; any failure reaches the caller as an error of the
            // Single instead.
            processDownloadedItems(downloadedItemInfosAndSkuGuids).map {
                DownloadResult(it, true)
            }
        }).doFinally { finished = true }

    }

    /** True once download() has ended (success or failure) or the request was cancelled. */
    fun isFinished(): Boolean = finished || cancelled

    fun cancel(): Boolean {
        // the request counts as cancelled once one of its download handles accepted the cancel
        var handleCancelled = false
        synchronized(this) {
            for (handle in downloadHandles) {
                // Every handle is asked to cancel, even after an earlier one has accepted.
                handleCancelled = handle.cancel() || handleCancelled
            }
        }
        // If no handle accepted, for example when none were registered yet or all had already
        // ended, cancelled keeps its earlier value, so a repeated call still returns true after an
        // earlier success.
        if (handleCancelled)
            cancelled = true
        return cancelled
    }

    private fun processDownloadedItems(payload: Pair<List<DownloadItem>, List<String>>): Single<List<DownloadItem>> {
        val readyToUse = payload.first
        val skuIds = payload.second

        val makeupList = ArrayList<String>()
        val accessoryList = ArrayList<String>()
        val customMakeupList = ArrayList<String>()
        // A guid is matched ignoring case against every parsed result; it can land in several
        // lists, and more than once in a list when several results contain it.
        readyToUse?.forEach { item ->
            val guid = item.guid
            item.processResults.forEach { processResult ->
                // looks
                if (processResult.lookInfos.any { guid.equals(it.guid, true) })
                    makeupList.add(guid)
                // palettes
                if (processResult.paletteInfos.any { guid.equals(it.guid, true) })
                    accessoryList.add(guid)
                // patterns
                if (processResult.patternInfos.any { guid.equals(it.guid, true) })
                    customMakeupList.add(guid)
            }
        }

        // Once unmarking completes, the same item list is emitted unchanged.
        return PanelDataCenter.unmarkDeleted(makeupList, accessoryList, customMakeupList, skuIds).toSingleDefault(readyToUse)
    }

    class DownloadResult(val items: List<DownloadItem>, val success: Boolean)

    private fun downloadItems(guids: List<String>, replaceExisting: Boolean, progress: Consumer<DownloadProgress>?, scheduler: Scheduler?): Single<List<DownloadItem>> {
        /**
         * An empty category yields an empty list without a request, so the zip in download() still
         * gets both sides.
         */
        return if (CollectionUtils.isEmpty(guids)) {
            Single.just(listOf<DownloadItem>())
        } else NetworkCacheRequests.MakeupDownloadRequest(guids, false, true)
            .setPriority(taskPriority).build().observeOn(Schedulers.computation())
            .map { list1: List<MakeupItemMetadata> ->
                if (list1.size <= 0)
                    // An empty metadata response fails the whole category with
                    // TemplateNotFoundException.
                    throw YMKNetworkAPI.TemplateNotFoundException("downloadGuids response size is zero")
                else for (metadata in list1) {
                    // One entry with versionState 2 fails the whole batch before any download task
                    // is created.
                    if (metadata.versionState == 2)
                        throw YMKNetworkAPI.TemplateVersionTooLowException()
                }
                list1
            }.map { metadata: List<MakeupItemMetadata> ->
                val items = ArrayList<Single<DownloadItem>>()

                for (item in metadata) {
                    val downloadTask: DownloadTask
                    // Uses the same lock as cancel(): a task is registered either before cancel()
                    // iterates the handles, or after cancelled is set, when this check stops
                    // further tasks.
                    synchronized(this@DownloadRequest) {
                        if (cancelled)
                            throw CancellationException()
                        // Reuses a running task with the same guid key; in that case no completion
                        // action is queued by this request.
                        var task = DownloadManager.getTask(DownloadKey.Guid.of(item.guid))
                        if (task == null) {
                            task = DownloadMakeupHelper.DownloadRequestBuilder.fromMetadata(item)
                                    .setPriority(taskPriority).setKey(DownloadKey.Guid.of(item.guid))
                                    .setReplaceExisting(replaceExisting)
                                    .setTemplateGuid(item.guid).setUseCache(useCache)
                                    .setAutoInsert(false)
                                    .setSourceType(YMKPrimitiveData.SourceType.MAKEUP_COLLECTION)
                                    .build()
                            // The cast assumes build() always returns a
                            // DownloadMakeupHandle.
                            val action = DownloadMakeupHelper.TaskCompletionAction(task as DownloadMakeupHelper.MakeupDownloadTask)
                            actions.add(action)
                        }
                        // Both reused and new tasks are registered, so cancel() reaches shared
                        // tasks too.
                        downloadHandles.add(task)
                        downloadTask = task
                    }
                    items.add(downloadTask.observe(progress, scheduler).observeOn(Schedulers.computation())
                        .map { completeReport: CompleteReport ->
                            val key = completeReport.key as DownloadKey.Guid
                            val guid = key.guid
                            // A multi task contributes all its parsed templates; a single task
                            // contributes its one templateInfo.
                            if (downloadTask is DownloadMakeupHelper.MultiMakeupDownloadTask) {
                                DownloadItem(guid, downloadTask.parsedTemplates, completeReport)
                            } else  DownloadItem(guid, listOf((downloadTask as DownloadMakeupHelper.MakeupDownloadTask).templateInfo), completeReport)
                        })
                }
                items as List<Single<DownloadItem>>
            }.flatMap { singles: List<Single<DownloadItem>> -> Singles.successfulAsList(singles) }
    }

    /**
     * Starts one fetch per SKU guid in list order and combines them with Singles.successfulAsList;
     * an empty list gives an empty result without calling SkuManager.
     */
    private fun fetchSkuIds(): Single<List<String>> {
        if (CollectionUtils.isEmpty(skuGuids))
            return Single.just(listOf<String>())
        val list = ArrayList<Single<String>>()
        for (guid in skuGuids) {
            list.add(fetchSkuId(guid))
        }
        return Singles.successfulAsList(list)
    }

    /**
     * Always uses HIGH priority, whatever taskPriority the request has. firstOrError takes the
     * first Result emitted and errors if the stream completes without one.
     */
    private fun fetchSkuId(skuGuid: String): Single<String> {
        return SkuManager.getInstance().downloadSku(SkuDownloadParams.Builder()
            .setPriority(NetworkTaskManager.TaskPriority.HIGH).setDownloadImages(true).setCheckUpdate(true).setUpdateDatabase(true).setSource("MAKEUP_COLLECTION").build(), skuGuid)
            .map { result: Result<String> -> result.value }.firstOrError().observeOn(Schedulers.computation())
    }

    /**
     * Each add call appends, so repeated calls accumulate and duplicate guids are kept;
     * taskPriority stays NORMAL and useCache stays false, since their setters are private.
     */
    class DownloadRequestBuilder {
        val makeupGuids: MutableList<String> = ArrayList()
        val accessoryGuids: MutableList<String> = ArrayList()
        val skuGuids: MutableList<String> = ArrayList()
        var taskPriority = NetworkTaskManager.TaskPriority.NORMAL
            private set
        var useCache = false
            private set

        fun addMakeupGuids(guids: List<String>): DownloadRequestBuilder {
            this.makeupGuids.addAll(guids)
            return this
        }

        fun addAccessoryGuids(guids: List<String>): DownloadRequestBuilder {
            this.accessoryGuids.addAll(guids)
            return this
        }

        fun addSkuGuids(guids: List<String>): DownloadRequestBuilder {
            this.skuGuids.addAll(guids)
            return this
        }

        /**
         * An empty builder still builds; the empty-guid error only surfaces when download() runs.
         */
        fun build(): DownloadRequest {
            return DownloadRequest(this)
        }
    }
}
