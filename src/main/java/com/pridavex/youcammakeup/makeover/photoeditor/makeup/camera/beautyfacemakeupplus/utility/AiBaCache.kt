/*
 * Process-wide cache for the AI look feature: it holds the original photo, the result bitmap, the
 * current recommendations response with its chosen look id, and a map from response ids to look
 * ids. loadBitmap fills the original bitmap through Glide, saveBitmap writes JPEG files into a
 * temp subfolder, and setCurrentLook and setCurrentLookId drive getCurrentLookPath. cleanResources
 * tears everything down in order: it deletes the mapped looks through PanelDataCenter, then resets
 * the look, clears the map, removes the folder and recycles both bitmaps. All state lives in the
 * companion object and is shared by every caller.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.RecommendationsResponse
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.TempFolderHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pf.common.utility.FileUtils2
import com.pf.common.utility.Log
import com.pf.common.utility.PaintFactory
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class AiBaCache {
    companion object {
        private const val TAG: String = "AiBaUtils"
        /**
         * saveBitmap writes its files here, and deleteCacheDir removes the whole folder.
         */
        private val cacheDir = TempFolderHelper.getTempFolder() + "/aiba/"

        /**
         * A single empty response; getDefaultLook returns this same instance, and cleanResources
         * resets currentLook to it.
         */
        private val defaultLook = RecommendationsResponse()
        /**
         * Filled by putLookId; its values are the look ids that cleanResources deletes.
         */
        private val responseIdToLookId = mutableMapOf<String, String>()

        private var currentLook: RecommendationsResponse = defaultLook
        private var currentLookId: String = ""
        private var originalBitmap: Bitmap? = null
        private var resultBitmap: Bitmap? = null

        @SuppressLint("CheckResult")
        @JvmStatic
        fun cleanResources(onFinally: Action) {
            // deleteLookFiles() is called while the chain is built, so the list of look ids is
            // copied before the map is cleared. The reset runnable runs only if the deletion
            // completes; on error it is skipped and the error is logged. onFinally runs in either
            // case.
            deleteLookFiles()
                .andThen(Completable.fromRunnable {
                    currentLook = getDefaultLook()
                    responseIdToLookId.clear()
                    deleteCacheDir()
                    // Both bitmaps are recycled and nulled, so the getters return null afterwards,
                    // and any bitmap a caller still holds must not be drawn.
                    originalBitmap?.recycle(); originalBitmap = null
                    resultBitmap?.recycle(); resultBitmap = null
                })
                .doFinally(onFinally)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ Log.debug(TAG, "cleanResources completed.") }, { e -> Log.e(TAG, "cleanResources failed: ", e) })
        }

        fun getDefaultLook(): RecommendationsResponse = defaultLook

        fun setCurrentLook(currentLook: RecommendationsResponse) {
            AiBaCache.currentLook = currentLook
        }

        fun getCurrentLook(): RecommendationsResponse = currentLook

        fun setCurrentLookId(currentLookId: String) {
            AiBaCache.currentLookId = currentLookId
        }

        fun getCurrentLookId(): String = currentLookId

        @JvmStatic
        fun getCurrentLookPath(): String {
            return currentLook.run {
                // Matches the recommendation whose id string equals currentLookId, then joins
                // basePath and largeThumbnail; with id 12 and currentLookId "12" it returns
                // basePath + largeThumbnail, and with no match it returns "".
                recommendations.firstOrNull { currentLookId == it.id.toString() }?.let { basePath + it.largeThumbnail }
            } ?: ""
        }

        @JvmStatic
        fun getOriginalBitmap(): Bitmap? = originalBitmap

        fun setResultBitmap(resultBitmap: Bitmap) {
            AiBaCache.resultBitmap = resultBitmap
        }

        fun getResultBitmap(): Bitmap? = resultBitmap

        fun saveBitmap(image: Bitmap): String {
            // A recycled bitmap returns "" and writes nothing.
            if (image.isRecycled) {
                return ""
            }
            // Locale.US keeps the timestamp digits ASCII on every device; names differ per
            // millisecond.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US)
            val date = dateFormat.format(System.currentTimeMillis())
            val cacheDirPath = cacheDir
            val cacheDir = File(cacheDirPath)
            // The folder is recreated on demand because cleanResources may have deleted it.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            val fileName = "$date.jpg"
            val saveFile = File(cacheDir, fileName)
            PaintFactory.saveToFile(image, Bitmap.CompressFormat.JPEG, saveFile.absolutePath)
            return saveFile.absolutePath
        }

        fun deleteCacheDir() {
            FileUtils2.delete(File(cacheDir))
        }

        @JvmStatic
        fun loadBitmap(context: Context, imageUrl: String): Single<Bitmap> {
            // The Glide future blocks when read, so subscribeOn(io) keeps that wait off the
            // caller's thread. Both listener methods return false, so Glide still completes the
            // future, and a failed load makes the Single fail. On success the bitmap becomes
            // originalBitmap.
            return Single.fromFuture<Bitmap>(
                Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                            Log.e(TAG, "onLoadFailed: ", e)
                            return false
                        }

                        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean):
                                    Boolean {
                            Log.debug(TAG, "onResourceReady")
                            return false
                        }
                    })
                    .submit()
            )
                .subscribeOn(Schedulers.io())
                .doOnSuccess { bitmap: Bitmap? ->
                    if (bitmap != null) {
                        setOriginalBitmap(bitmap)
                    }
                }
        }

        private fun setOriginalBitmap(originalBitmap: Bitmap?) {
            AiBaCache.originalBitmap = originalBitmap
        }

        fun getLookId(responseId: String): String? {
            // An unknown response id gives "", and a known one gives its stored look id.
            return if (responseIdToLookId.containsKey(responseId)) responseIdToLookId[responseId] else ""
        }

        fun putLookId(responseId: String, lookId: String) {
            responseIdToLookId[responseId] = lookId
        }

        private fun deleteLookFiles(): Completable {
            // The values are copied into a new list when this is called, so later changes to the
            // map do not alter it.
            return PanelDataCenter.deleteLooks(ArrayList(responseIdToLookId.values))
        }
    }
}
