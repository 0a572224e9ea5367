/*
 * Shows a foundation SKU's palettes in two swatch lists: shades recommended from the user's
 * detected skin colour (first tab) and the remaining shades (second tab). setFilterEnabled clears
 * both lists, rebuilds the SKU units and runs the recommendation off the main thread. doFinally
 * then splits the palettes between the two adapters, binds the click triggers and runs a callback
 * that fixes tab visibility and selection. Clicks in either list select that palette, clear the
 * other list's selection, set skuUnit's palette and call loadFilterAsync. createFilter then reads
 * the palette back from whichever adapter holds it. The current tab index decides which adapter
 * and RecyclerView count as current.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ViewFlipper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.cyberlink.clgpuimage.CLMakeupLiveFilter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKShadeFinderMatchedEvent
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.shadefinder.ShadeMatch
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ShadeFinderUtils
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraView
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment
import com.pf.common.AppContext
import com.pf.common.glide.transformations.ScaleTransformation
import com.pf.common.utility.CollectionUtils
import com.pf.common.utility.Log
import com.pf.common.utility.ResourceUtils
import com.pf.ymk.model.YMKPrimitiveData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap

class ConsultationFoundationPanel : SkinTonerPanel() {

    private var cache: HashMap<Int, View>? = null

    /**
     * Made visible only by the Glide listener in showProductImage once a bitmap arrives; hidden
     * again by resetProductInfo and resetPanel.
     */
    private lateinit var skuSeriesImage: ImageView

    /**
     * These three views stay at their layout visibility unless the brand setting enables skin-tone
     * detection in the live camera.
     */
    private lateinit var userSkinToneContainer: View
    private lateinit var whiteLiner: View
    private lateinit var userSkinToneView: View

    /**
     * Its displayed child follows the selected tab position, so child 0 holds the recommended list
     * and child 1 the full list.
     */
    private lateinit var categoryFlipper: ViewFlipper
    private lateinit var shadeFinderTab: ShadeFinderTab

    private lateinit var shadeMenuRecyclerView: RecyclerView
    /**
     * Holds the recommended palettes; loadSkuState assigns a new instance each time it runs, so
     * triggers and bindings made on an earlier instance no longer apply.
     */
    private lateinit var shadeMenuPaletteAdapter: SwatchListAdapter<*, *>


    /**
     * Rebuilt on every setupPanelWith call and bound to both swatch adapters.
     */
    private lateinit var itemActionUnit: SkuUnit

    /**
     * Returns null when no live filter exists or neither list has a valid selection; otherwise it
     * applies the selected palette's colours and hands back the existing live filter rather than a
     * new one.
     */
    override fun createFilter(): CLMakeupLiveFilter? {
        val liveMakeupCtrl = cameraUi.makeupCamKernel.liveMakeupCtrl

        var filter: CLMakeupLiveFilter? = liveMakeupCtrl.liveFilter
        if (filter == null || !hasSelectedItem()) {
            return null
        }

        //重新算一次
        val paletteId = skuUnit.palette.paletteId
        // The colour lookup must use the adapter that actually contains the palette, which may be
        // either list.
        val adapter = getAdapterForPalette(paletteId)
        val colors = LiveMakeupBaseFragment.getPrimaryColor(skuUnit, beautyMode, adapter)
        // No primary colour means there is nothing to draw, so the current effect for this beauty
        // mode is cleared instead of left on screen.
        if (colors == null) {
            CameraBasePanel.clearEffect(cameraUi as LiveCameraView, beautyMode)
            return null
        }

        // One colour set per effect, so param index 0 is the only one saved to PanelDataCenter
        // before the builder is built.
        val effectBuilder = cameraUi.makeupCamKernel.applyEffectCtrl.newBuilder(beautyMode)
                .setPatternId("")
                .setPaletteId(paletteId)
                .setColors(listOf(colors))

        PanelDataCenter.saveEffectParam(beautyMode, effectBuilder.getParam(0))

        val result = effectBuilder
                .build()

        try {
            // get() waits for the apply result, so a failure is logged and turned into a null
            // filter instead of escaping the method.
            cameraUi.makeupCamKernel.applyEffect(result).get()
        } catch (t: Throwable) {
            Log.e(TAG, "", t)
            return null
        }

        return filter
    }

    /**
     * Picks the recommended adapter only when its selection is valid and carries the same palette
     * id; in every other case, including after onItemChosen cleared that selection, the full
     * palette adapter is returned even if it has no selection.
     */
    private fun getAdapterForPalette(id: String?): SwatchListAdapter<*, *> {
        if (shadeMenuPaletteAdapter.isValidPosition(shadeMenuPaletteAdapter.selectedPosition)) {
            val item = shadeMenuPaletteAdapter.selectedItem as SwatchListAdapter.PaletteItem
            if (item.palette.paletteId == id) {
                return shadeMenuPaletteAdapter
            }
        }
        return paletteAdapter
    }

    /**
     * True when either list has a valid selection, matching the two adapters getAdapterForPalette
     * can choose from.
     */
    override fun hasSelectedItem(): Boolean {
        return shadeMenuPaletteAdapter.isValidPosition(shadeMenuPaletteAdapter.selectedPosition)
                || paletteAdapter.isValidPosition(paletteAdapter.selectedPosition)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.panel_consultation_foundation, container, false)
        return rootView
    }

    /**
     * loadSkuState comes last and is what creates the recommended-shade adapter, so the steps
     * before it must not touch that adapter.
     */
    override fun initPanel() {
        bindSkuSeriesImage()
        initSkinToneViews()
        initShadeFinderTab()
        loadSkuState()
    }

    /**
     * Work in the Runnable waits until the recommendation finishes, because setupPanelWith runs it
     * from doFinally on success, error or disposal. Position -1 stops before any filter load.
     * Position 0 skips palette selection but still loads the filter when enabled. Only positions
     * above 0 select a palette and show its image.
     */
    override fun setFilterEnabled(isEnabled: Boolean) {
        resetProductInfo()
        selectTab(shadeFinderTab.matchedColorTab)
        setupPanelWith(Runnable {
            updateTabVisibility()
            refreshSelection()

            // Tab index 0 is the matched-colour tab, since ShadeFinderTab lists it first.
            val finalAdapter = if (shadeFinderTab.currentIndex() == 0)
                shadeMenuPaletteAdapter else paletteAdapter
            if (finalAdapter.selectedPosition == -1) {
                return@Runnable
            }

            if (finalAdapter.selectedPosition > 0) {
                val paletteItem = finalAdapter.selectedItem as SwatchListAdapter.PaletteItem
                selectPalette(paletteItem.palette)
                showProductImage()
            }

            if (isEnabled) {
                loadFilterAsync()
            }

        })
    }

    /**
     * Runs super first so the base panel's SKU state exists before this panel adds its own list
     * and a fresh adapter.
     */
    protected override fun loadSkuState() {

        super.loadSkuState()

        shadeMenuRecyclerView = findViewById(R.id.shadeMenuRecyclerView) as RecyclerView
        shadeMenuPaletteAdapter = OneBrandPaletteAdapter.ShadeFinderPaletteAdapter(activity)

    }

    /**
     * Order matters: both lists are emptied, SKU state and the recommended adapter are recreated,
     * and only then is a new SkuUnit bound to both adapters. The recommendation request comes
     * after that binding.
     */
    private fun setupPanelWith(runnable: Runnable) {
        clearItems()

        loadSkuState()

            val panel = skuUnit.panel

            itemActionUnit = SkuUnit(panel)
            itemActionUnit.bindWidget(paletteAdapter)
            itemActionUnit.bindWidget(shadeMenuPaletteAdapter)
            loadRecommendedProducts(runnable)

    }

    private fun clearItems() {
        obtainPaletteAdapter().setItems(emptyList<SkuUnit2.Palette>())
        shadeMenuPaletteAdapter.setItems(emptyList<SkuUnit2.Palette>())
    }

    /**
     * Both triggers mark the choice as user-made before acting. A colour cell selects that shade;
     * the none cell only moves the selection and resets the whole panel. Returning true reports
     * the click as handled.
     */
    override fun bindTriggers() {
        super.bindTriggers()
        shadeMenuPaletteAdapter.setClickListener(OneBrandPaletteAdapter.ShadeFinderPaletteAdapter.ViewType.COLOR.ordinal, object : SelectableAdapter.Trigger {
            override fun onTrigger(vh: SelectableAdapter.ViewHolder?): Boolean {
                LiveMakeupBaseFragment.markUserSelectedOnly()
                if (vh != null) {
                    selectShade(vh.adapterPosition)
                }
                return true
            }
        })
        shadeMenuPaletteAdapter.setClickListener(OneBrandPaletteAdapter.ShadeFinderPaletteAdapter.ViewType.NONE.ordinal, object : SelectableAdapter.Trigger {
            override fun onTrigger(vh: SelectableAdapter.ViewHolder?): Boolean {
                LiveMakeupBaseFragment.markUserSelectedOnly()
                if (vh != null) {
                    shadeMenuPaletteAdapter.selectedPosition = vh.adapterPosition
                }
                resetPanel()
                return true
            }

        })
    }

    /**
     * After the base reset, both lists go back to position 0, the none entry, and the series image
     * is hidden.
     */
    override fun resetPanel() {
        super.resetPanel()
        resetSelections()
        hideSeriesImage()
    }


    private fun resetSelections() {
        if (shadeMenuPaletteAdapter.selectedPosition != 0) {
            shadeMenuPaletteAdapter.selectedPosition = 0
        }
        if (obtainPaletteAdapter().selectedPosition != 0) {
            obtainPaletteAdapter().selectedPosition = 0
        }
    }

    private fun bindSkuSeriesImage() {
        skuSeriesImage = findViewById(R.id.skuSeriesImage) as ImageView
    }

    private fun initSkinToneViews() {
        userSkinToneContainer = findViewById(R.id.userSkinToneContainer)
        whiteLiner = findViewById(R.id.whiteLiner)
        userSkinToneView = findViewById(R.id.userSkinToneView)

        // The swatch background shows the detected colour, or white when none was passed in.
        if (ConsultationModeUnit.getBrandSetting().liveCamConfig.isEnableDetectSkinToneInLiveCam) {
            userSkinToneContainer.visibility = View.VISIBLE
            whiteLiner.visibility = View.VISIBLE
            userSkinToneView.setBackgroundColor(pantoneColor)
        }
    }

    /**
     * Read from the activity intent on every access. Falls back to white when the fragment has no
     * activity, the activity has no intent or the extra is absent.
     */
    private val pantoneColor: Int
        get() = activity?.intent?.getIntExtra("SHADE_FINDER_PANTONE_COLOR", Color.WHITE) ?: Color.WHITE

    private var initialKeyPending = ""
    /**
     * Built once and cached in initialKeyPending. Alpha is masked off and toHexString adds no
     * leading zeros. Example: 0xFFE0B090 gives "#e0b090", but 0xFF00A0B0 gives "#a0b0".
     */
    private val shadeFinderKey: String
        get() {
            if (TextUtils.isEmpty(initialKeyPending)) {
                initialKeyPending = "#" + Integer.toHexString(pantoneColor and 0x00FFFFFF)
            }
            return initialKeyPending
        }

    /**
     * Wraps the two tab views in a fixed order, matched colours then more shades, which is why
     * index 0 means the recommended list everywhere else. Each tab forwards its selection to one
     * abstract callback. The root view must contain the tab container, or the non-null assertion
     * throws.
     */
    private abstract class ShadeFinderTab constructor(rootView: View?) : FeatureTabUnit(rootView) {

        private val tabContainer: View = rootView?.findViewById<View>(R.id.color_match_layer_tab)!!
        val matchedColorTab: MatchedColorTab = object : MatchedColorTab() {
            override fun onSelected(vh: View, position: Int, isUserSelect: Boolean) {
                this@ShadeFinderTab.onSelected(vh, position, isUserSelect)
            }
        }

        val moreShadesColorTab: MoreShadesColorTab = object : MoreShadesColorTab() {
            override fun onSelected(vh: View, position: Int, isUserSelect: Boolean) {
                this@ShadeFinderTab.onReselected(vh, position, isUserSelect)
            }

        }

        private val tabs: List<FeatureTabUnit.Tab>

        abstract fun onSelected(vh: View, position: Int, isUserSelect: Boolean)

        abstract fun onReselected(vh: View, position: Int, isUserSelect: Boolean)

        fun setTabVisibility(visibility: Int) {
            tabContainer.visibility = visibility
        }

        override fun getTabList(): List<FeatureTabUnit.Tab> = tabs


        /**
         * Property initialisers and init blocks run in declaration order, so both tab objects
         * exist when this list is built.
         */
        init {
            tabs = listOf(matchedColorTab, moreShadesColorTab)
        }

        abstract class MatchedColorTab internal constructor() : FeatureTabUnit.Tab(R.id.color_match_matched_colors_tab) {
            override fun getTitle(): String {
                return ResourceUtils.getString(R.string.consultation_foundation_text)
            }
        }

        abstract class MoreShadesColorTab internal constructor() : FeatureTabUnit.Tab(R.id.color_match_more_shades_tab) {
            override fun getTitle(): String {
                return ResourceUtils.getString(R.string.consultation_foundation_text_2)
            }
        }
    }

    /**
     * Both callbacks do the same thing: flip to the matching list and show the product info. The
     * tab bar is then reset, made visible and set to the matched tab.
     */
    private fun initShadeFinderTab() {
        categoryFlipper = findViewById(R.id.categoryFlipper) as ViewFlipper
        shadeFinderTab = object : ShadeFinderTab(view) {

            override fun onSelected(
                vh: View,
                position: Int,
                isUserSelect: Boolean
            ) {
                categoryFlipper.displayedChild = position
                productInfoUnit.showRoot()
            }

            override fun onReselected(
                vh: View,
                position: Int,
                isUserSelect: Boolean
            ) {
                categoryFlipper.displayedChild = position
                productInfoUnit.showRoot()
            }
        }

        shadeFinderTab.reset()
        shadeFinderTab.setTabVisibility(View.VISIBLE)
        selectTab(shadeFinderTab.matchedColorTab)
    }

    /**
     * Called at the start of setFilterEnabled so stale product info and the series image from an
     * earlier SKU are not shown while lists reload.
     */
    private fun resetProductInfo() {
        productInfoUnit.hideRoot()

        hideSeriesImage()
    }

    private fun selectTab(matchedColorTab: FeatureTabUnit.Tab) {
        shadeFinderTab.selectTab(matchedColorTab)
    }

    private fun setTabVisibility(hasAtLeastTwo: Boolean) {
        shadeFinderTab.setTabVisibility(if (hasAtLeastTwo) View.VISIBLE else View.GONE)
    }

    /**
     * With zero or one item in the recommended list there is nothing worth a tab, so the panel
     * switches to the full list and hides the tab bar. Otherwise the bar is shown.
     */
    private fun updateTabVisibility() {
        if (shadeMenuPaletteAdapter.itemCount <= 1) {
            selectTab(shadeFinderTab.moreShadesColorTab)
            setTabVisibility(false)
        } else {
            setTabVisibility(true)
        }
    }


    /**
     * Applies getSelectedPosition to the adapter of the visible tab, scrolls that tab's list to
     * it, and copies a valid selection into skuUnit so later filter work uses that palette.
     */
    private fun refreshSelection() {
        //針對目前的展示出來tab, 抓到他的adapter
        val adapter = (if (shadeFinderTab.currentIndex() == 0) {
            shadeMenuPaletteAdapter
        } else {
            paletteAdapter
        }) ?: return

        val targetPosition = selectedPosition
        if (targetPosition > -1) {
            adapter.setSelectedPosition(targetPosition)
        } else {
            adapter.clearSelection()
        }

        RecyclerScrollUnit.scrollToPosition(
            if (shadeFinderTab.currentIndex() == 0) shadeMenuRecyclerView else paletteRecyclerView,
            targetPosition
        )

        if (adapter.isValidPosition(adapter.selectedPosition)) {
            val paletteItem = adapter.selectedItem as SwatchListAdapter.PaletteItem
            skuUnit.setPalette(paletteItem.palette)
        }
    }

    /**
     * Skips loading when the fragment has no activity. The image is scaled to 0.75 and decoded as
     * ARGB_8888. Both listener methods return false, so Glide still handles the result itself. The
     * view becomes visible only on success; on failure it keeps its current visibility.
     */
    private fun showProductImage() {
        Log.d(TAG, "[showProductImage] activity: $activity")
        if (activity == null)
            return
        val glideRequests = Glide.with(AppContext.get())
        val featureMode = skuUnit.featureMode

        val provider = glideRequests
                .asBitmap()
                .load(ShadeFinderUtils.getSkuSeriesImagePath(skuUnit.sku, featureMode))
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        Log.e(TAG, "onLoadFailed: ", e)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        Log.d(TAG, "onResourceReady")
                        skuSeriesImage.visibility = View.VISIBLE
                        return false
                    }
                })
                .apply(RequestOptions()
                    .transform(
                            ScaleTransformation(0.75)
                    )
                    .format(DecodeFormat.PREFER_ARGB_8888)
                )
        provider.into(skuSeriesImage)
    }

    private fun hideSeriesImage() {
        skuSeriesImage.visibility = View.GONE
    }

    /**
     * Prefers the best-match palette when its id is known and found, otherwise the current skuUnit
     * palette. Any result of 0 or below becomes 1 when position 1 is valid. Example: best match at
     * 3 gives 3. Not found in a five-item list gives 1. A one-item list keeps -1.
     */
    override fun getSelectedPosition(): Int {
        val adapter = if (shadeFinderTab.currentIndex() == 0) shadeMenuPaletteAdapter else paletteAdapter

        val paletteId = ShadeFinderUtils.findSkuByCategory(ShadeFinderUtils.ShadeFinderCategory.BEST_MATCH)
        var index = if (adapter == null)
            -1
        else if (!TextUtils.isEmpty(paletteId))
            adapter.indexOf(paletteId).let {
                if (it != -1) it else adapter.indexOf(skuUnit.palette)
            }
        else adapter.indexOf(skuUnit.palette)

        if (index <= 0 && adapter.isValidPosition(1)) {
            // Nothing matched: fall back to the palette at position 1.
            index = 1
        }
        return index
    }

    /**
     * Handles a choice in the full list. It clears the recommended list's selection so
     * getAdapterForPalette falls back to this adapter. It sets skuUnit's palette before
     * loadFilterAsync so createFilter sees the new shade.
     */
    override fun onItemChosen(position: Int) {
        paletteAdapter.setSelectedPosition(position)

        RecyclerScrollUnit.scrollToPositionWhenReady(paletteRecyclerView, position)

        shadeMenuPaletteAdapter.clearSelection()

        val paletteItem = paletteAdapter.selectedItem as SwatchListAdapter.PaletteItem
        val palette = paletteItem.palette

        selectPalette(palette)
        selectPattern(palette.pattern)
        showProductImage()

        skuUnit.setPalette(palette)
        loadFilterAsync()
    }

    /**
     * Mirror of onItemChosen for the recommended list: it clears the full list's selection and
     * sets skuUnit's palette before the filter reload.
     */
    private fun selectShade(position: Int) {
        shadeMenuPaletteAdapter.setSelectedPosition(position)
        RecyclerScrollUnit.scrollToPositionWhenReady(shadeMenuRecyclerView, position)

        obtainPaletteAdapter().clearSelection()

        val paletteItem = shadeMenuPaletteAdapter.selectedItem as SwatchListAdapter.PaletteItem
        val palette = paletteItem.palette

        selectPalette(palette)
        selectPattern(palette.pattern)
        showProductImage()

        skuUnit.setPalette(palette)
        loadFilterAsync()
    }

    /**
     * Collects matched palettes into pos during onSuccess. doFinally then moves them out of
     * colors, so each palette ends up in exactly one list. Example: palettes A, B, C, D with
     * matches on B's and D's items give recommended [B, D] and full [A, C]. Categories are cleared
     * first so earlier results do not carry over.
     */
    private fun loadRecommendedProducts(displayItemsRunnable: Runnable) {
        val colors = skuUnit.getPalettes()
        val pos = ArrayList<SkuUnit2.Palette>()
        val infoList = colors.map {
            it.colorInfo
        }
        ShadeFinderUtils.clearItemCategories()
        addDisposable(requestRecommendedProducts(
            pantoneColor,
            skuUnit.sku,
            infoList
        )
            .doFinally {
                // doFinally runs after the subscriber's callback, so pos is already filled here.
                // On error pos stays empty and every palette goes to the full list.
                colors.removeAll(pos)
                shadeMenuPaletteAdapter.setItems(pos)
                paletteAdapter.setItems(colors)
                shadeMenuRecyclerView.adapter = shadeMenuPaletteAdapter
                paletteRecyclerView.adapter = paletteAdapter
                bindTriggers()
                displayItemsRunnable.run()
            }
            .subscribe({
                Log.d(TAG, "[getRecommendedProducts] onSuccess. products#size()=${it.size}")
                val payloads = it
                val builder = YMKShadeFinderMatchedEvent.YMKShadeFinderMatchedEventBuilder(
                    if (!CollectionUtils.isEmpty(payloads)) {
                        YMKShadeFinderMatchedEvent.Operation.MATCHED_SHOW
                    } else {
                        YMKShadeFinderMatchedEvent.Operation.NO_MATCHED_SHOW
                    }
                )
                // The event records the match count and the skin colour key whether or not
                // anything matched; only the operation type differs.
                builder.setShadeMatchedNum(it.size)
                builder.setSkintoneColorCode(shadeFinderKey)
                it.forEach { product ->
                    YMKShadeFinderMatchedEvent.addMatchedShade(builder, product.skuItemGuid, product.skuGuid)

                    ShadeFinderUtils.cacheSkuShadeMap(product.skuGuid, mapOf(product.skuItemGuid to listOf(product.getType())))

                    // Matches by SKU item guid, so for each matched item only the first palette in
                    // colors is added; the contains check keeps a palette from being added twice
                    // when several matches share one item.
                    val item = colors.firstOrNull { it.skuItem.guid == product.skuItemGuid }
                    if (item != null && !pos.contains(item)) {
                        pos += item
                    }
                }
                // Only the first match's type is stored as a shade category, under its SKU item
                // guid; a NONE type or an empty result stores nothing.
                val shadeFinderCategory = if (!CollectionUtils.isEmpty(payloads)) {
                    it[0].getType()
                } else {
                    ShadeFinderUtils.ShadeFinderCategory.NONE
                }

                if (shadeFinderCategory != ShadeFinderUtils.ShadeFinderCategory.NONE) {
                    ShadeFinderUtils.addShadeCategory(it[0].skuItemGuid, shadeFinderCategory)
                }

                builder.send()
            }, {
                Log.e(TAG, "[getRecommendedProducts] failed.", it)
            }))
    }

    /**
     * Flattening runs on the IO scheduler, sorting against the detected colour and picking the
     * best match run on the computation scheduler, and results arrive on the main thread so the
     * callbacks can update views and adapters.
     */
    private fun requestRecommendedProducts(detectedPantoneColor: Int, sku: SkuMetadata, colorInfoList: List<YMKPrimitiveData.ColorCountInfo>)
            : Single<List<ShadeMatch>> {
        Log.d(TAG, "[getRecommendedProducts] start, detectedPantoneColor: $detectedPantoneColor")
        return Single
                .fromCallable { ShadeFinderUtils.flattenSkuItems(sku, colorInfoList) }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map { ShadeFinderUtils.sortPaletteDatas(detectedPantoneColor, it) }
                .map {
                    ShadeFinderUtils.getBestMatchAndNeighbors(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Null-checked, so calling it before the map exists does nothing.
     */
    fun clearCache() {
        cache?.clear()
    }

    /**
     * Clears the cache after the base class has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object {
        private const val TAG = "OneBrandShadeFinderPanel"
    }


}
