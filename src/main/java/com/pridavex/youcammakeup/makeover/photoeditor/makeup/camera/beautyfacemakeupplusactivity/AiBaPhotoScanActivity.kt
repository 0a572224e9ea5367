/*
 * Shows a chosen photo, finds the face in it and uploads a cropped face image to obtain product
 * recommendations, looping a scan animation until the upload returns. The bitmap comes from
 * AiBaCache or is loaded by Glide from the intent's image path, then startProcess runs the
 * companion helpers on an io thread. The first detected face is saved as a padded avatar, then
 * expanded, cropped and scaled so its shorter side is 160 px, and exported to a temporary file.
 * That file is uploaded with a server timestamp and deleted. A successful result sets
 * hasUploadSucceeded, which stops the animation, and the animation's cancel callback opens the
 * result page.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.support.annotation.StringRes
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation
import com.airbnb.lottie.LottieAnimationView
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.RecommendationsResponse as AiBaResponse
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ServerTimestampResponse
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AiBaCache
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests
import com.pf.common.utility.CollectionUtils
import com.pf.common.utility.Log
import com.pf.common.utility.PermissionChecker
import ui.dialogs.AlertDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.Callable

import kotlin.math.ceil

class AiBaPhotoScanActivity : BaseFragmentActivity() {

    /**
     * Stateless image helpers except avatarImagePath, which lives in the companion and so is
     * shared by every instance of the activity.
     */
    companion object ScanHelper {
        /**
         * Serves both as the lower bound that a crop's shorter side must exceed and as the exact
         * shorter side of the scaled output.
         */
        private const val MIN_IMAGE_SIZE = 160
        /**
         * Grows the face rect's width and height by this fraction in expandRect, so a 1000 px side
         * gains 87 px.
         */
        private const val EXPAND_RATIO = 0.087f
        /**
         * Multiplies the face side in writeCroppedFace; at 1.0 the offsets are plain fractions of
         * that side.
         */
        private const val CUT_RATIO = 1.0f

        /**
         * Starts empty and is set only by writeCroppedFace; goToResultPage refuses to navigate
         * while it is still empty.
         */
        private var avatarImagePath = ""

        //Detect and get the face rect
        private fun findFaceRect(inputImage: Bitmap?): Rect? {
            // Returns null when no face is found, and an empty Rect when the first face has no
            // faceRect; startProcess rejects both.
            val viewEngineImage = ViewEngineImage(inputImage)
            val preProcessedImageOrientation =
                UIImageOrientation.ImageRotate0
            // Only the first face in the list is used, whatever the number of faces detected.
            val faceDataList =
                VenusHelper.getInstance().detectFaces(viewEngineImage, preProcessedImageOrientation)
            if (!CollectionUtils.isEmpty(faceDataList)) {
                val faceData = faceDataList[0]
                return faceData.faceRect?.let { Rect(it.left, it.top, it.right, it.bottom) } ?: Rect()
            }
            return null
        }

        //1. Check if the image size is ok to crop,
        // 2.Crop image
        private fun cropToRect(inputImage: Bitmap, rect: Rect): Bitmap? {
            // The size check must come first, because scaleToFit divides by the shorter side.
            if (!isLargeEnough(rect)) {
                return null
            }
            val dstRect = scaleToFit(rect)
            // The scaled destination has its origin at 0,0, so drawBitmap both crops to rect and
            // resizes into the new bitmap with filtering.
            val outputImage =
                Bitmap.createBitmap(dstRect.width(), dstRect.height(), inputImage.config)
            Canvas(outputImage).also {
                it.drawBitmap(
                    inputImage, rect, dstRect, Paint(Paint.FILTER_BITMAP_FLAG)
                )
            }
            return outputImage
        }


        /**
         * Saves a square, face-centred avatar about twice the face's longer side, with 60% of the
         * padding above and 40% below. Example: a 100x200 face gives emptyWidth 50, left and right
         * offsets of 150, top 120 and bottom 80, so the area is 400x400 before clamping to the
         * image. Nothing is returned; the result goes into avatarImagePath.
         */
        private fun writeCroppedFace(inputImage: Bitmap, rect: Rect) {
            val imageWidth = inputImage.width
            val imageHeight = inputImage.height
            val faceWidth = rect.width()
            val faceHeight = rect.height()
            var leftOffset: Float
            var rightOffset: Float
            var topOffset: Float
            var bottomOffset: Float
            // The shorter dimension gets extra offset (emptyHeight or emptyWidth) so that both
            // sides reach the same length.
            if (faceWidth > faceHeight) {
                leftOffset = (CUT_RATIO * faceWidth).toInt().toFloat() * 0.5f
                rightOffset = leftOffset
                val emptyHeight = ((faceWidth - faceHeight) / 2).toFloat()
                topOffset = (CUT_RATIO * faceWidth).toInt().toFloat() * 0.6f + emptyHeight
                bottomOffset = (CUT_RATIO * faceWidth).toInt().toFloat() * 0.4f + emptyHeight
            } else {
                val emptyWidth = ((faceHeight - faceWidth) / 2).toFloat()
                leftOffset = (CUT_RATIO * faceHeight).toInt().toFloat() * 0.5f + emptyWidth
                rightOffset = leftOffset
                topOffset = (CUT_RATIO * faceHeight).toInt().toFloat() * 0.6f
                bottomOffset = (CUT_RATIO * faceHeight).toInt().toFloat() * 0.4f
            }
            // Each edge is clamped to the image bounds independently, so near an edge the avatar
            // is no longer square.
            var leftPos = (rect.left - leftOffset).toInt()
            leftPos = if (leftPos < 0) 0 else leftPos
            val rightPos =
                if (((rect.right + rightOffset).toInt() > imageWidth)) imageWidth else (rect.right + rightOffset).toInt()
            var topPos = (rect.top - topOffset).toInt()
            topPos = if (topPos < 0) 0 else topPos
            val bottomPos =
                if (((rect.bottom + bottomOffset).toInt() > imageHeight)) imageHeight else (rect.bottom + bottomOffset).toInt()
            val adjustRect = Rect(leftPos, topPos, rightPos, bottomPos)
            adjustRect.apply {
                // The clamped rect lies inside the image, which Bitmap.createBitmap requires for a
                // sub-region.
                val croppedBitmap = Bitmap.createBitmap(
                    inputImage, left, top, width(), height()
                )
                avatarImagePath = AiBaCache.saveBitmap(croppedBitmap)
            }

        }

        //Expand the rect to make the more suitable image to show face
        private fun expandRect(imgWidth: Int, imgHeight: Int, rect: Rect): Rect {
            // Example: a 1000x1000 face in a 2000x2000 image pads to 1087, giving margins of 43.5
            // on each side. The top also gets 3 times the vertical margin (130.5), so it moves up
            // 174 px in total and leaves more room above the face.
            val rectWidth = rect.width()
            val rectHeight = rect.height()
            var imgPadWidth = rectWidth + (rectWidth * EXPAND_RATIO).toInt()
            var imgPadHeight = rectHeight + (rectHeight * EXPAND_RATIO).toInt()
            // The padded size is capped at the image size before the margins are derived, so the
            // margins cannot exceed what the image can hold.
            imgPadWidth = if (imgPadWidth > imgWidth) imgWidth else imgPadWidth
            imgPadHeight = if (imgPadHeight > imgHeight) imgHeight else imgPadHeight
            val hMargin = (imgPadWidth - rectWidth) * 0.5f
            val vMargin = (imgPadHeight - rectHeight) * 0.5f
            val upload_padding = 3 * vMargin
            var left = (rect.left - hMargin).toInt()
            left = if (left < 0) 0 else left
            val right =
                if ((rect.right + hMargin).toInt() > imgWidth) imgWidth else (rect.right + hMargin).toInt()
            // Unlike the other edges, the top subtracts both the margin and upload_padding before
            // it is clamped to 0.
            var top = (rect.top - vMargin - upload_padding).toInt()
            top = if (top < 0) 0 else top
            val bottom =
                if ((rect.bottom + vMargin).toInt() > imgHeight) imgHeight else (rect.bottom + vMargin).toInt()
            return Rect(left, top, right, bottom)
        }

        //Scale the rect so that its shorter side is MIN_IMAGE_SIZE
        private fun scaleToFit(sourceRect: Rect): Rect {
            // Example: a 200x300 rect is taller than wide, so width becomes 160 and height becomes
            // ceil(160/200*300) = 240; a square rect takes the else branch.
            val inputWidth = sourceRect.width()
            val inputHeight = sourceRect.height()
            var width: Int
            var height: Int
            if (inputWidth < inputHeight) {
                width = MIN_IMAGE_SIZE
                height = ceil(MIN_IMAGE_SIZE / inputWidth.toDouble() * inputHeight.toDouble())
                    .toInt()
            } else {
                height = MIN_IMAGE_SIZE
                width = ceil(MIN_IMAGE_SIZE / inputHeight.toDouble() * inputWidth.toDouble())
                    .toInt()
            }
            return Rect(0, 0, width, height)
        }

        //Make sure the image is large enough for steps above
        private fun isLargeEnough(sourceRect: Rect): Boolean {
            // Tests the shorter side and requires it to be strictly greater than 160, so exactly
            // 160 fails; for a square the width is tested.
            val inputWidth = sourceRect.width()
            val inputHeight = sourceRect.height()
            return if (inputWidth > inputHeight) {
                inputHeight > MIN_IMAGE_SIZE
            } else {
                inputWidth > MIN_IMAGE_SIZE
            }
        }


    }

    //Preprocessed part of the Image Exception
    private class PreProcessedImageException(errorMsg: String) : IOException(errorMsg)

    private lateinit var photoImageView: ImageView
    private lateinit var backButton: View
    private lateinit var defaultWatermark: View
    private lateinit var brandWatermark: ImageView
    private lateinit var scanFaceAnimation: LottieAnimationView

    /**
     * Holds the response only when it has recommendations; goToResultPage needs it to be non-null.
     */
    private var scanResult: AiBaResponse? = null
    /**
     * Set when any upload response arrives, and checked on each animation repeat to decide whether
     * to stop looping.
     */
    private var hasUploadSucceeded = false
    /**
     * When true, leaving through the back button or the error dialog reopens the camera activity
     * first.
     */
    private var backToCamera = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_ba_scan)
        // Runs before bindViews, because parsePhoto inside bindViews may start processing, and
        // error handling reads backToCamera.
        parseExtra()
        bindViews()
        initBackButton()
    }

    private fun parseExtra() {
        if (intent != null) {
            backToCamera = intent.getBooleanExtra("AI_BA_BACK_TO_CAMERA", false)
        }
    }

    private fun bindViews() {
        photoImageView = findViewById(R.id.photoImageView)
        backButton = findViewById(R.id.backButton)
        defaultWatermark = findViewById(R.id.consultation_watermark)
        brandWatermark = findViewById(R.id.consultation_watermark_with_brand)
        scanFaceAnimation = findViewById(R.id.scanFaceAnimation)
        updateWaterMark()
        parsePhoto()
    }

    private fun parsePhoto() {
        // A cached original bitmap takes priority, and the early return means the intent's image
        // path is ignored.
        AiBaCache.getOriginalBitmap()?.let {
            photoImageView.setImageBitmap(it)
            startProcess(it)
            return
        }
        if (intent == null) {
            return
        }
        val imagePath = intent.getStringExtra("AI_BA_IMAGE_PATH")
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(this)
                .asBitmap()
                .load(imagePath)
                .transition(
                    com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions()
                        .crossFade()
                )
                .listener(object : RequestListener<Bitmap> {
                    // Only logs the failure, so no scan starts and no error dialog is shown.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        Log.e("AiBaPhotoScanActivity", "load image failed: ", e)
                        // Returning false lets Glide continue its default handling of the failure.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        Log.d("AiBaPhotoScanActivity", "load image success")
                        if (resource != null) {
                            // Processing starts from the decoded bitmap on the callback thread;
                            // returning false still lets Glide place the bitmap into
                            // photoImageView.
                            startProcess(resource)
                        }
                        return false
                    }
                })
                .into(photoImageView)
        }
    }

    private fun initBackButton() {
        // The click is wrapped by the base activity's click guard and acts only while the
        // permission check passes.
        backButton.setOnClickListener(getClickGuard().wrap(View.OnClickListener {
            if (PermissionChecker.of(this).pass()) {
                handleBackPress()
            }
        }))
    }

    /**
     * finish always runs, whether or not the camera activity is started first.
     */
    override fun handleBackPress() {
        if (backToCamera) {
            startCameraActivity()
        }
        finish()
    }

    private fun startCameraActivity() {
        startActivity(Intent(this, AiBaCameraActivity::class.java))
        // Zero resource ids turn off the transition animation between the two activities.
        overridePendingTransition(0, 0)
    }

    private fun updateWaterMark() {
        // A non-empty watermark path shows the brand watermark from that URI in place of the
        // default one.
        val brandWaterMarkUri = QuickLaunchPreferenceHelper.QuickLaunchFlags.getWatermarkPath()
        if (!TextUtils.isEmpty(brandWaterMarkUri)) {
            brandWatermark.setImageURI(Uri.parse(brandWaterMarkUri))
            brandWatermark.visibility = View.VISIBLE
            defaultWatermark.visibility = View.GONE
        } else {
            brandWatermark.visibility = View.GONE
            defaultWatermark.visibility = View.VISIBLE
        }
    }


    /**
     * Builds a lazy Single; no work starts until subscribe, and subscribeOn moves detection,
     * cropping, export and upload to the io scheduler. Every failure along the chain ends in the
     * error consumer below.
     */
    private fun startProcess(inputImage: Bitmap) {
        startScanFaceAnimation()
        val task = Single.fromCallable(Callable<Rect> {
            ScanHelper.findFaceRect(inputImage) ?: throw PreProcessedImageException(
                "Pre-ProcessImage failed!"
            )
        }).map {
            // Rejects the empty Rect that findFaceRect returns when the face has no rect.
            if (it.isEmpty) {
                throw PreProcessedImageException("Pre-ProcessImage failed!")
            }
            // Saves the avatar from the raw face rect before expansion, as a side effect inside
            // the mapping step.
            ScanHelper.writeCroppedFace(inputImage, it)
            val cropRect = ScanHelper.expandRect(inputImage.width, inputImage.height, it)
            // The expanded rect is checked here so that a too-small face fails with a clear
            // exception, before cropToRect would return null.
            if (ScanHelper.isLargeEnough(cropRect).not()) {
                throw PreProcessedImageException("Pre-ProcessImage failed!")
            }
            cropRect
        }
            .map {
                ScanHelper.cropToRect(inputImage, it)
                    ?: throw PreProcessedImageException(
                        "Pre-ProcessImage failed!"
                    )
            }
            .map { bitmapProcessed: Bitmap -> Pair.create(bitmapProcessed, Exporter.ExportMode.DEFAULT) }
        // The exporter turns the processed bitmap and DEFAULT mode into a file, which is uploaded
        // only after a server timestamp has been fetched.
        val uploadDisposable = task.map(Globals.getInstance().exporter.exportFunction)
            .flatMap { outputFile: File ->
                NetworkCacheRequests.ServerTimestampBuilder().build()
                    .flatMap { serverTimestampResult: ServerTimestampResponse ->
                        NetworkCacheRequests.UploadForAiBaBuilder(
                            outputFile, serverTimestampResult.timestamp.toLong()
                        ).build()
                    }
                    .doFinally(Action {
                        // delete the temporary upload image
                        try {
                            // Runs after the upload chain ends, whether it succeeded or failed;
                            // any throwable from the delete is ignored so that it cannot replace
                            // the upload result.
                            val path = outputFile.absolutePath
                            if (outputFile.delete()) Exporter.notifyDeleted(path)
                        } catch (throwable: Throwable) {
                        }
                    })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                Log.d("AiBaPhotoScanActivity", "process and upload image success with response: $result")
                // Set before the checks below, so the animation also stops when an error dialog is
                // shown; goToResultPage then finds scanResult null and does nothing.
                hasUploadSucceeded = true
                if (result == null) {
                    showErrorMessage(R.string.network_fail)
                    return@subscribe
                }
                if (CollectionUtils.isEmpty(result.recommendations)) {
                    showErrorMessage(R.string.common_CannotFindProduct)
                    return@subscribe
                }
                scanResult = result
                // The cached look is stored along with scanResult.
                AiBaCache.setCurrentLook(result)
            }) { throwable ->
                Log.e("AiBaPhotoScanActivity", "process and upload image failed: ", throwable)
                // The message is chosen from the throwable's cause, not the throwable itself. With
                // the network up and a cause other than SocketTimeoutException it is network_fail;
                // otherwise it is common_SystemBusy.
                val resourceId =
                    if (YMKNetworkAPI.isNetworkAvailable() && throwable.cause !is SocketTimeoutException) {
                        R.string.network_fail
                    } else {
                        R.string.common_SystemBusy
                    }
                showErrorMessage(resourceId)
            }
        // The subscription is registered with the base activity through addDisposable instead of
        // being kept here.
        addDisposable(uploadDisposable)
    }

    private fun goToResultPage() {
        // Called from the animation's cancel callback. It needs a stored result with
        // recommendations and a saved avatar path, and otherwise returns without navigating.
        if (PermissionChecker.of(this).pass() && scanResult != null) {
            scanResult?.let {
                if (CollectionUtils.isEmpty(it.recommendations).not() &&
                    TextUtils.isEmpty(avatarImagePath).not()
                ) {
                    // The image path and the sample-photo flag are passed on unchanged from this
                    // activity's own intent.
                    val intent = Intent(this, AiBaResultPageActivity::class.java)
                        .putExtra(
                            "AI_BA_AVATAR_IMAGE_PATH",
                            avatarImagePath
                        )
                        .putExtra(
                            "AI_BA_IMAGE_PATH",
                            getIntent().getStringExtra("AI_BA_IMAGE_PATH")
                        )
                        .putExtra(
                            "AI_BA_IS_SAMPLE_PHOTO",
                            getIntent()
                                .getBooleanExtra("AI_BA_IS_SAMPLE_PHOTO", false)
                        )
                    startActivity(intent)
                    finish()
                }
            }

        }
    }

    /**
     * Nothing is shown unless the permission check passes.
     */
    private fun showErrorMessage(@StringRes errorTextId: Int) {
        if (PermissionChecker.of(this).pass()) {
            // The dialog is not cancelable, so the user must press OK, which may reopen the camera
            // and then finishes the activity.
            val dialog = AlertDialog.Builder(this)
                .setNotCancelable()
                .setPositiveButton(
                    R.string.alertOK,
                    DialogInterface.OnClickListener { dialog, which ->
                        if (backToCamera) {
                            startCameraActivity()
                        }
                        finish()
                    })
                .setMessage(errorTextId)
                .create()
            // Any dismissal also clears AiBaCache resources and finishes the activity.
            dialog.setOnDismissListener { dialog: DialogInterface? ->
                AiBaCache.cleanResources(io.reactivex.internal.functions.Functions.EMPTY_ACTION)
                finish()
            }
            dialog.show()
        }
    }

    private fun startScanFaceAnimation() {
        // A new listener is added on every call. While no response has arrived, each repeat
        // resumes the animation; once one has arrived, the next repeat cancels it, and
        // onAnimationCancel then calls goToResultPage.
        scanFaceAnimation.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator?) {
                if (hasUploadSucceeded) {
                    animation?.cancel()
                } else {
                    scanFaceAnimation.resumeAnimation()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
                goToResultPage()
            }
        })
        // The animation is shown and started before the background work is subscribed, so it
        // covers the whole detection and upload.
        scanFaceAnimation?.visibility = View.VISIBLE
        scanFaceAnimation?.playAnimation()
    }
}
