/*
 * Builds the list of recommended looks from the cached AI advisor response and handles selecting,
 * downloading and applying each pick. onCreateView inflates the views, and onActivityCreated then
 * sets up the host's disposable support and starts prepareData. prepareData reads AiBaCache on an
 * io thread and, back on the main thread, creates the adapter, selects the starting look and wires
 * up the sliding preview panel. Every selection goes through selectLook, which downloads the
 * look's zip with progress shown in the list and applies it only after that. Whether setCameraCtrl
 * was called chooses between the camera and edit apply paths.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.SimpleCameraCtrl
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.AiBaTryLookAdapter.LookItem
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AiBaCache
import com.pf.common.glide.module.GlideApp
import com.pf.common.utility.Log
import com.pf.common.utility.ResourceUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ui.dialogs.AlertDialog
import java.lang.ref.WeakReference

/**
 * Look picker for the AI beauty advisor. With a camera ctrl set, a selected look is downloaded and
 * applied to the live camera; without one (edit mode), it is downloaded, its image shown and applied
 * to the photo being edited.
 */
open class AiBaTryLookFragment : Fragment() {

    lateinit var baseSupport: BaseFragmentActivity.Support
    private lateinit var rootView: View
    /**
     * Stays uninitialized in edit mode; isEditMode checks whether it has been set.
     */
    private lateinit var aiBaTryLookCameraCtrl: SimpleCameraCtrl
    lateinit var aiBaTryLookAdapter: AiBaTryLookAdapter
    lateinit var aiBaTryLookRecyclerView: RecyclerView

    private lateinit var largeLook: View
    lateinit var largeLookImage: ImageView
    private lateinit var largeLookContainer: View
    private lateinit var openImageBtn: View
    private lateinit var closeImageBtn: View
    /**
     * setupAnimations builds both animators only after the looks load, and the click listener that
     * starts them is attached after that, so they exist before first use.
     */
    private lateinit var openAnimation: ObjectAnimator
    private lateinit var closeAnimation: ObjectAnimator
    /**
     * By this point in the fragment lifecycle onCreateView has already run, so prepareData's
     * main-thread subscriber can use the inflated views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        baseSupport = if (activity is BaseFragmentActivity) {
            (activity as BaseFragmentActivity).support
        } else {
            // A host that is not a BaseFragmentActivity gets its own Support wrapper. activity!!
            // throws if the fragment is detached.
            BaseFragmentActivity.Support(activity!!)
        }
        prepareData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_try_look_main_layout, container, false)
        aiBaTryLookRecyclerView = rootView.findViewById(R.id.aiBaTryLookRecyclerView)
        largeLook = rootView.findViewById(R.id.largeLook)
        largeLookContainer = rootView.findViewById(R.id.largeLookContainer)
        largeLookImage = rootView.findViewById(R.id.largeLookImage)
        openImageBtn = rootView.findViewById(R.id.openImageBtn)
        closeImageBtn = rootView.findViewById(R.id.closeImageBtn)
        return rootView
    }

    private fun setupAnimations() {
        // Closing slides the container left by LARGE_LOOK_WIDTH pixels from its resting position
        // of 0. The buttons swap at the end, so the open button appears only once the panel is
        // hidden.
        closeAnimation = ObjectAnimator.ofFloat(largeLookContainer,"translationX",0f, -LARGE_LOOK_WIDTH.toFloat())
        closeAnimation.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                openImageBtn.visibility = View.VISIBLE
                closeImageBtn.visibility = View.INVISIBLE
            }
        })
        closeAnimation.duration = 300
        // Opening runs the reverse translation and swaps the buttons at the start, so the close
        // button is visible while the panel slides in. Both animations run for 300 ms.
        openAnimation = ObjectAnimator.ofFloat(largeLookContainer,"translationX",-LARGE_LOOK_WIDTH.toFloat(), 0f)
        openAnimation.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationStart(animation: Animator?) {
                openImageBtn.visibility = View.INVISIBLE
                closeImageBtn.visibility = View.VISIBLE
            }
        })
        openAnimation.duration = 300
    }

    /**
     * Must be called before the looks finish loading, because showLooks picks the adapter class
     * from it. A fragment that never gets a camera ctrl runs in edit mode.
     */
    fun setCameraCtrl(cameraCtrl: SimpleCameraCtrl) {
        aiBaTryLookCameraCtrl = cameraCtrl
    }

    private val isEditMode: Boolean
        get() = !::aiBaTryLookCameraCtrl.isInitialized

    /**
     * True once the looks are loaded and the list has its adapter.
     */
    val isReady: Boolean
        get() = ::aiBaTryLookAdapter.isInitialized

    /**
     * Reads the adapter, so it throws UninitializedPropertyAccessException until isReady is true.
     * In edit mode, AiBaTryLookEditAdapter.applyLook stores the cached id once an apply succeeds.
     */
    val isCurrentLookSelected: Boolean
        get() {
            val look = AiBaCache.getCurrentLookId()
            return look == aiBaTryLookAdapter.selectedItem.lookId
        }

    /**
     * showLooks must run before selectInitialLook, which reads the adapter. A load error is only
     * logged, so the adapter stays unset and isReady stays false.
     */
    private fun prepareData() {
        baseSupport.addDisposable(
            prepareDataSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d(
                        TAG,
                        "prepare data success: $it"
                    )
                    this.showLooks(it)
                    selectInitialLook()
                    setupAnimations()
                    largeLookContainer.setOnClickListener {
                        // The open button's visibility holds the panel state: visible means
                        // closed, so a tap opens the panel; otherwise the tap closes it.
                        if(openImageBtn.visibility == View.VISIBLE){
                            openAnimation.start()
                        }else closeAnimation.start()
                    }
                }
                ) { throwable ->
                    Log.e(
                        TAG,
                        "prepare data error: ",
                        throwable
                    )
                }
        )
    }

    private fun prepareDataSingle(): Single<List<LookItem>> {
        return Single.fromCallable {
            val result = ArrayList<LookItem>()

            // The list stays empty when the cached current look is the default one.
            if (AiBaCache.getCurrentLook() != AiBaCache.getDefaultLook()) {
                val look = AiBaCache.getCurrentLook()

                val basePath = look.basePath

                for (recommendation in look.recommendations) {
                    val lookId = recommendation.id.toString()
                    // Similarity is truncated to a whole percent; for example, 0.873 becomes 87.3
                    // and then 87.
                    val percent = (recommendation.similarity.toFloat() * 100).toInt()
                    // Both URLs are basePath joined to the response's relative paths by plain
                    // string concatenation, with no separator added.
                    val imageUrl = basePath + recommendation.smallThumbnail
                    val zipUrl = basePath + recommendation.zipUrl

                    val aiBaLook = LookItem(lookId, imageUrl, percent, zipUrl)

                    result.add(aiBaLook)
                }
            }

            result
        }
    }
    open fun showLooks(similarLooks: List<AiBaTryLookAdapter.LookItem>) {
        if (activity != null) {
            // Edit mode gets AiBaTryLookEditAdapter, which selectLook later casts to in order to
            // reach its applyLook. Nothing is created while the fragment is detached.
            aiBaTryLookAdapter = if (isEditMode) AiBaTryLookEditAdapter(activity!!, similarLooks) else AiBaTryLookAdapter(
                activity!!,
                similarLooks
            )
            aiBaTryLookAdapter.setClickListenerForAll { sender ->
                val currentPos = aiBaTryLookAdapter.selectedPosition
                // Tapping the item that is already selected does nothing, so its look is not
                // downloaded and applied again.
                if (currentPos != sender.adapterPosition) {
                    selectLook(sender.adapterPosition)
                }
                true
            }

            aiBaTryLookRecyclerView.adapter = aiBaTryLookAdapter
        }
    }

    private fun selectInitialLook() {
        // The starting look can come from the AI_BA_TRY_LOOK_ID argument. A missing argument, a
        // null value or an id not in the list (indexOfLook below 0) falls back to position 0.
        val arguments = arguments
        var index = 0
        if (arguments != null) {
            if (arguments.containsKey("AI_BA_TRY_LOOK_ID")) {
                val lookId = arguments.getString("AI_BA_TRY_LOOK_ID")
                if (lookId != null) {
                    val i = aiBaTryLookAdapter.indexOfLook(lookId)
                    if (i >= 0) {
                        index = i
                    }
                }
            }
        }

        selectLook(index)
    }

    open fun selectLook(index: Int) {
        // The selection is set before the download starts, so the edit adapter's stale check
        // compares against this look.
        aiBaTryLookAdapter.selectedPosition = index
        val look = aiBaTryLookAdapter.selectedItem

        RecyclerScrollUnit.scrollToPosition(aiBaTryLookRecyclerView, index)

        showDebugLookId(look.lookId)

        // The download's progress listener holds the RecyclerView only through a WeakReference,
        // keyed by the selected lookId.
        baseSupport.addDisposable(
            aiBaTryLookAdapter.downloadLook(
                (activity)!!,
                look.lookId,
                look.zipUrl,
                aiBaTryLookAdapter.RecyclerProgressListener(WeakReference(aiBaTryLookRecyclerView), look.lookId)
            )
                .subscribe({ lookId ->
                    if (!TextUtils.isEmpty(lookId) && activity != null) {

                        GlideApp.with(activity!!)
                            .load(look.imageUrl)
                            .transition(DrawableTransitionOptions().crossFade())
                            .into(largeLookImage)


                        Log.d(
                            TAG,
                            "use look with lookId: $lookId"
                        )
                        // The look is applied to the camera (or, in edit mode, to the photo) only
                        // after a successful download, and the large preview image is loaded at the
                        // same time.
                        if (isEditMode) {
                            (aiBaTryLookAdapter as AiBaTryLookEditAdapter).applyLook(activity!!, lookId!!)
                        } else {
                            aiBaTryLookAdapter.applyLook(
                                (activity)!!,
                                aiBaTryLookCameraCtrl,
                                lookId!!
                            )
                        }

                    }
                },
                    { throwable ->
                        Log.e(
                            TAG,
                            "use look error: ",
                            throwable
                        )

                        // Only offline failures change the UI: the selection moves back to the
                        // position of the cached current look and an error dialog appears. Any
                        // other error is only logged.
                        if(!YMKNetworkAPI.isNetworkAvailable() && activity != null){
                            // fall back to the look the cached response points to
                            var index = aiBaTryLookAdapter.indexOfLook(AiBaCache.getCurrentLookId())
                            aiBaTryLookAdapter.selectedPosition = index

                            AlertDialog.Builder(activity!!)
                                .noTitle()
                                .setMessage(R.string.error_couldnt_download_image)
                                .setPositiveButton(R.string.menu_dismiss, DialogInterface.OnClickListener { dialog, _ ->
                                    dialog.dismiss()
                                })
                                .show()
                        }
                    }
                ))
    }

    fun showDebugLookId(lookId: String) {
        // Debug text is shown only when the test config enables SKU debug info. The view is looked
        // up in rootView on each call.
        if (!TestConfigHelper.getInstance().isShowSkuDebugInfo) {
            return
        }

        val textView =
            rootView.findViewById<TextView>(R.id.debugMessage)
        textView.visibility = View.VISIBLE

        val text = "Look id: $lookId"

        textView.text = text
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "AiBaTryLookFragment"

        /**
         * Read once when the companion object is initialized; this is the distance in pixels that
         * the preview panel slides.
         */
        private val LARGE_LOOK_WIDTH = ResourceUtils.getDimensionPixelSize(R.dimen.ymk_look_detail_height)
    }

}
