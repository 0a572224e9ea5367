/*
 * Shows the user's avatar photo, a brand or default watermark, and a three-column grid of
 * recommended looks taken from AiBaCache. bindViews fills the photo and watermark right away and
 * prepares the grid. It then runs LoadDataTask on the io scheduler and delivers the result to the
 * main thread. There, showResults builds the adapter and selects position 1. The adapter is
 * created only after a successful load. Load errors go to LoadErrorHandler, which only logs them,
 * so the grid stays empty.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity

import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AiBaCache
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.adapter.AiResultPageAdapter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter
import com.pf.common.utility.Log
import com.pf.common.utility.PermissionChecker
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import w.PfImageView
import java.io.File
import java.util.concurrent.Callable

class AiBaResultPageActivity : BaseFragmentActivity() {

    private lateinit var backButton: View
    private lateinit var defaultWatermark: View
    private lateinit var brandWatermark: ImageView
    private lateinit var similarResultRecyclerView: RecyclerView
    /**
     * Assigned only in setupAdapter. The span lookup built in setupRecyclerView reads this
     * lateinit field, so it relies on the grid not being laid out before an adapter is set.
     */
    private lateinit var aiResultPageAdapter: AiResultPageAdapter
    private lateinit var userPhoto: PfImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be inflated before bindViews, because every findViewById there depends
        // on it.
        setContentView(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R.layout.activity_ai_ba_result_page)
        bindViews()
        setupBackButton()
    }

    private fun bindViews() {
        backButton = findViewById(R.id.btnBack)
        userPhoto = findViewById(R.id.userPhoto)
        defaultWatermark = findViewById(R.id.consultation_watermark)
        brandWatermark = findViewById(R.id.consultation_watermark_with_brand)

        // The grid gets its layout manager before the load is subscribed, so it is ready whenever
        // results arrive.
        loadUserPhoto()
        bindWatermark()
        setupRecyclerView()

        // The work runs on io and the result is observed on the main thread, because showResults
        // touches views. The subscription is handed to the base class through addDisposable.
        addDisposable(loadRecommendations()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<AiResultPageAdapter.ResultItem>> { showResults(it) }, LoadErrorHandler()))
    }

    private fun showResults(data: List<AiResultPageAdapter.ResultItem>?) {
        Log.d(TAG, "prepare data success: $data")
        // A null list leaves the grid without an adapter, and no item is selected.
        if (data == null) {
            return
        }

        setupAdapter(data)
        selectDefaultItem()
    }

    private fun setupBackButton() {
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The activity finishes only when the permission check passes; otherwise the tap
                // does nothing.
                if (PermissionChecker.forActivity(this@AiBaResultPageActivity).pass()) {
                    this@AiBaResultPageActivity.finish()
                }
            }
        })
    }

    /**
     * Each early return leaves userPhoto as the layout defines it: no intent, a null or empty
     * path, or a file that does not exist.
     */
    private fun loadUserPhoto() {

        val intent = intent
        if (intent == null) {
            return
        }
        val filePath = intent.getStringExtra("AI_BA_AVATAR_IMAGE_PATH")
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        val file = File(filePath)
        if (!file.exists()) {
            return
        }
        userPhoto.setImageURI(Uri.fromFile(file))
    }

    /**
     * Exactly one of the two watermark views ends up visible. A non-empty stored path is parsed as
     * a Uri and shows the brand image; a null or empty path shows the default view.
     */
    private fun bindWatermark() {
        val watermarkPath = QuickLaunchPreferenceHelper.QuickLaunchFlags.getWatermarkPath()
        if (!TextUtils.isEmpty(watermarkPath)) {
            brandWatermark.setImageURI(Uri.parse(watermarkPath))
            brandWatermark.visibility = View.VISIBLE
            defaultWatermark.visibility = View.GONE
        } else {
            brandWatermark.visibility = View.GONE
            defaultWatermark.visibility = View.VISIBLE
        }
    }

    private fun setupRecyclerView() {
        // SIMILAR_LOOK items take one of the three columns, so three fit per row. Every other view
        // type spans the full width of 3.
        val layoutManager = GridLayoutManager(this, 3)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (aiResultPageAdapter.getItemViewType(position) == AiResultPageAdapter.ViewType.SIMILAR_LOOK.ordinal)
                    return 1
                else
                    return 3
            }
        })
        similarResultRecyclerView = findViewById(R.id.similarResultRecyclerView)
        // With no item animator, selection changes redraw without change animations.
        similarResultRecyclerView.itemAnimator = null
        similarResultRecyclerView.layoutManager = layoutManager
    }

    private fun setupAdapter(data: List<AiResultPageAdapter.ResultItem>) {
        aiResultPageAdapter = AiResultPageAdapter(this, data)
        aiResultPageAdapter.setClickListenerForAll(object : SelectableAdapter.Trigger {
            override fun onTrigger(sender: SelectableAdapter.ViewHolder): Boolean {
                // Taps on position 0 never change the selection. The trigger still returns true
                // for every position.
                if (sender.adapterPosition != 0) {
                    aiResultPageAdapter.setSelectedPosition(sender.adapterPosition)
                }
                return true
            }
        })
        similarResultRecyclerView.adapter = aiResultPageAdapter
    }

    private fun selectDefaultItem() {
        // Position 1 is selected by default, since position 0 cannot be selected by a tap.
        aiResultPageAdapter.setSelectedPosition(1)
    }

    private fun loadRecommendations(): Single<List<AiResultPageAdapter.ResultItem>> {
        return Single.fromCallable(LoadDataTask())
    }

    internal class LoadErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            Log.e(TAG, "prepare data error: ", throwable)
        }
    }

    internal class LoadDataTask : Callable<List<AiResultPageAdapter.ResultItem>> {
        @Throws(Exception::class)
        override fun call(): List<AiResultPageAdapter.ResultItem> {
            return loadResults()
        }

        private fun loadResults(): List<AiResultPageAdapter.ResultItem> {

            val data = ArrayList<AiResultPageAdapter.ResultItem>()
            // When the current look equals the default look, the result is an empty list rather
            // than an error.
            if (AiBaCache.getCurrentLook() == AiBaCache.getDefaultLook()) {
                return data
            }

            val lookExportInfo = AiBaCache.getCurrentLook()
            val basePath = lookExportInfo.basePath

            for (smartEffectsItem in lookExportInfo.recommendations) {
                val id = smartEffectsItem.id.toString()
                // Similarity is scaled to a percentage and truncated, so 0.876 becomes 87.6 and
                // then 87.
                val matchRate = (smartEffectsItem.similarity.toFloat() * 100).toInt()
                // This is plain concatenation with no separator added, so basePath and
                // smallThumbnail must already join into a usable path.
                val iconUrl = basePath + smartEffectsItem.smallThumbnail
                val postId = smartEffectsItem.postId

                data.add(AiResultPageAdapter.ResultItem(AiResultPageAdapter.ResultItemData(id, matchRate, iconUrl, postId)))
            }

            return data
        }
    }

    companion object {
        private val TAG = "AiBAResultPageActivity"
    }
}
