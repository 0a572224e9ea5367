/*
 * Shows AI-recommended makeup products and patterns in the consultation camera and applies their
 * colors to the live camera. On activity creation the panel reads the stored recommendation
 * response and builds a color map on the database query scheduler. Back on the main thread it
 * fills the product list and restores the applied selections, then loads pattern items off the
 * main thread and fills the pattern list. The appliedProducts list and colorMap are shared by the
 * click handlers, the adapter triggers and applyEffects. The companion functions turn recommended
 * codes into PrimitiveColors, pick a pattern per beauty mode and push both into the CameraSession
 * before applying each effect.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.common.base.Predicate
import com.google.common.collect.Collections2
import com.google.common.collect.Lists
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.RecommendProductsResponse
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.MultiProductItemInfoUnit
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraPanelListener as ConsultationModeUiInterface
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraView
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.AIPatternAdapter.PatternItem
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.AIProductAdapter.ProductItem
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment
import com.pf.common.utility.CollectionUtils
import com.pf.common.utility.Log
import com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest
import com.pf.makeupcam.camera.CameraSession
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects

/**
 * Base behaviour depends on getBeautyMode returning UNDEFINED. The open hooks getFilteredProducts,
 * setupProductTrigger, updateSelection and isPanelVisible let a subtype change filtering,
 * selection handling and toggle visibility.
 */
open class AiProductPanel : LiveMakeupBaseFragment() {

    /**
     * Maps a lowercase six-character color code to its palette color. It is assigned on the main
     * thread once buildColorMap emits, and applyEffects reads it, so applyEffects must not run
     * before then.
     */
    protected lateinit var colorMap: HashMap<String, PrimitiveColor>

    protected var patternAdapter: AIPatternAdapter? = null
    protected var productAdapter: AIProductAdapter? = null

    /** The camera screen this panel sits on. */
    protected val mCameraUiInterface: LiveCameraView
        get() = liveCameraView

    protected var rootView: View? = null
        private set

    private var productRecyclerView: RecyclerView? = null
    private var selectAllView: View? = null
    private var headerImage: ImageView? = null

    /**
     * Palette IDs currently applied. It is read from the recommendation response in
     * onActivityCreated before the setup chain starts. The product trigger adds to it, and the
     * select-all button removes from it or clears it.
     */
    protected lateinit var appliedProducts: MutableList<String>
    private var patternRecyclerView: RecyclerView? = null
    /**
     * Created inside the setup chain. The select-all handler and the selection code call show or
     * hide on it.
     */
    private lateinit var multiProductItemInfo: MultiProductItemInfoUnit
    private var overlayView: View? = null
    private var toggleView: View? = null

    /**
     * Returning UNDEFINED makes select-all reset every AI effect. It also makes the product
     * filter, the pattern lookup and the eye-shadow intensity all use UNDEFINED.
     */
    override fun getBeautyMode(): BeautyMode {
        return BeautyMode.UNDEFINED
    }

    private val photoDownloadUrl: String
        get() {
            val aiRecommendResponse = ConsultationModeUnit.AiRecommendHelper.getPerfectColorModeResponse()
            return aiRecommendResponse.photoDownloadUrl
        }

    /**
     * Forwards only when the camera view also implements ConsultationModeUiInterface, and
     * otherwise does nothing. isOpen is whether the pattern list will be showing after the
     * animation.
     */
    protected fun notifyAnimationStart(isOpen: Boolean) {
        if (mCameraUiInterface is ConsultationModeUiInterface) {
            (mCameraUiInterface as ConsultationModeUiInterface).onPanelAnimationStart(isOpen)
        }
    }

    protected fun notifyAnimationEnd(isOpen: Boolean) {
        if (mCameraUiInterface is ConsultationModeUiInterface) {
            (mCameraUiInterface as ConsultationModeUiInterface).onPanelAnimationEnd(isOpen)
        }
    }

    override fun onActivated() {
        // NOP
    }

    override fun onFling(direction: FlingGestureListener.Direction) {

    }

    override fun canSwipe(): Boolean {
        return true
    }

    override fun getPanelView(): View? {
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.control_panel_live_multiproduct, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        selectAllView = rootView?.findViewById<View>(R.id.ui_select_all)
        headerImage = rootView?.findViewById<ImageView>(R.id.ui_header_wrapper)

        // The header shows the recommendation photo. Without a header view nothing is loaded.
        if (headerImage != null) {
            Glide.with(this)
                .load(photoDownloadUrl)
                .into(headerImage!!)
        }
        // Deselects everything. In UNDEFINED mode all AI effects are reset to their default codes
        // and the whole applied list is cleared. Otherwise only the palette IDs of the selected
        // rows are removed. Those rows are read before clearSelection wipes them.
        selectAllView?.setOnClickListener {
            if (getBeautyMode() === BeautyMode.UNDEFINED) {
                applyEffects(false)
                appliedProducts.clear()
            } else {
                updateSelection(false)

                val selections =
                    productAdapter?.getSelectedPositions() ?: emptyList()
                for (selected in selections) {
                    val productItemId: String =
                        productAdapter?.getItem(selected)?.paletteId ?: ""
                    appliedProducts.remove(productItemId)
                }
            }
            productAdapter?.clearSelection()

            setSelectAllSelected(true)
            multiProductItemInfo.hide()
        }
        // Must be assigned before the chain below calls selectAppliedProducts. Select-all starts
        // selected when nothing was applied.
        appliedProducts = ConsultationModeUnit.AiRecommendHelper.getPerfectColorModeResponse().appliedIds
        setSelectAllSelected(CollectionUtils.isEmpty(appliedProducts))
        productRecyclerView = rootView?.findViewById<RecyclerView>(R.id.ui_product)
        // Steps run in order: the color map on the query scheduler, the product list on the main
        // thread, the pattern IDs and items on the query scheduler, then the pattern list on the
        // main thread. Each later step relies on the adapters and views set by the earlier ones.
        addDisposable(
            buildColorMap()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { result ->
                    colorMap = result
                    // The product adapter is built only after colorMap is set, because it takes
                    // the map.
                    val products = getFilteredProducts()
                    productAdapter = AIProductAdapter(
                        Objects.requireNonNull<FragmentActivity>(activity),
                        products,
                        colorMap
                    )
                    productRecyclerView!!.adapter = productAdapter
                    multiProductItemInfo = MultiProductItemInfoUnit(
                        Objects.requireNonNull<FragmentActivity>(activity),
                        getBeautyMode(), rootView,
                        getProductIds(products), false
                    )
                    setupProductTrigger()
                    // Needs productAdapter and multiProductItemInfo, which are both assigned just
                    // above.
                    selectAppliedProducts()
                    // Only a signal to move on; the next flatMap ignores the value.
                    Single.just(true)
                }
                .observeOn(YmkDatabase.queryScheduler)
                .flatMap { loadPatternItems() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { patterns ->
                    patternRecyclerView = rootView?.findViewById<RecyclerView>(R.id.ai_product_panel_view)
                    patternRecyclerView?.itemAnimator = null
                    patternAdapter = AIPatternAdapter(activity!!, patterns)
                    patternRecyclerView!!.adapter = patternAdapter
                    toggleView = rootView?.findViewById<View>(R.id.seventhView)
                    setupPatternTrigger()

                    // With no stored pattern for this mode, the first item is selected. An ID that
                    // matches no item also lands on 0 through findPatternIndex.
                    val patternId = CameraSession.getCurrent().getPatternId(getBeautyMode())
                    patternAdapter?.select(
                        if (TextUtils.isEmpty(patternId)) 0 else findPatternIndex(patternId)
                    )
                    overlayView = rootView?.findViewById<View>(R.id.barrierView)

                    // Slides the pattern list in or out.
                    toggleView!!.setOnClickListener {
                        // The list hides only when the toggle is activated and the list is
                        // showing. Any other state shows it, so an activated toggle over a hidden
                        // list still opens it.
                        val isPatternVisible = patternRecyclerView?.visibility == View.VISIBLE
                        val animator = if (it.isActivated && isPatternVisible) {
                            PanelAnimators.hide(patternRecyclerView, toggleView, null)
                        } else {
                            PanelAnimators.show(patternRecyclerView, toggleView, null)
                        }
                        // During the animation the overlay is shown and the toggle is disabled, so
                        // a second tap cannot start a competing animation. !isPatternVisible is
                        // the open state after the animation.
                        animator.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                notifyAnimationEnd(!isPatternVisible)
                                hideOverlay()
                                it.isEnabled = true
                            }

                            override fun onAnimationStart(animation: Animator) {
                                showOverlay()
                                notifyAnimationStart(!isPatternVisible)
                                it.isEnabled = false
                            }
                        })
                        animator.start()
                        // Flipped right after start, so isActivated tracks the requested state
                        // rather than the finished one.
                        it.isActivated = !it.isActivated
                    }
                    // isPanelVisible decides whether the toggle is offered at all, and it is
                    // checked once here after setup.
                    toggleView!!.visibility = if (!isPanelVisible()) View.GONE else View.VISIBLE
                }, ErrorLogger)
        )
    }

    /**
     * Keeps product order, so index i matches adapter position i.
     */
    private fun getProductIds(products: List<ProductItem>): List<String> {
        val productIds = ArrayList<String>()
        for (product in products) {
            productIds.add(product.paletteId)
        }
        return productIds
    }

    /**
     * Keeps AI products whose beauty mode is the same enum constant as getBeautyMode. With the
     * default UNDEFINED, only products mapped to UNDEFINED pass. This is also called from
     * buildColorMap on the query scheduler.
     */
    open fun getFilteredProducts(): List<ProductItem> {
        return Lists.newArrayList(Collections2.filter(getAiProducts(), Predicate<ProductItem> { a ->
            a?.beautyMode === getBeautyMode()
        }))
    }

    /**
     * Linear search over the pattern adapter; patternAdapter must already be set. It returns 0
     * when nothing matches, which selects the first item.
     */
    private fun findPatternIndex(targetPatternId: String): Int {
        for (i in 0 until patternAdapter?.itemCount!!) {
            val id = patternAdapter?.getItem(i)?.pattern?.patternID ?: ""
            if (Objects.equals(id, targetPatternId)) {
                return i
            }
        }
        return 0
    }

    /**
     * getPatterns picks the IDs, and PatternLoader turns them into adapter items.
     */
    private fun loadPatternItems(): Single<List<PatternItem>> {
        return getPatterns(getBeautyMode()).flatMap<List<PatternItem>>(PatternLoader)
    }

    /**
     * Runs on the query scheduler. For each filtered product, each palette color whose trimmed
     * code appears among the product's six-character codes (compared lowercase) is stored under
     * that lowercase code. A later product with the same code replaces the earlier entry. Example:
     * palette code 'FF12AB34' trims to '12ab34' and is kept if the product lists '0012AB34'.
     * Palettes with no colors are skipped.
     */
    private fun buildColorMap(): Single<HashMap<String, PrimitiveColor>> {
        return Single.fromCallable<HashMap<String, PrimitiveColor>> {
            val map = HashMap<String, PrimitiveColor>()
            val filteredProducts = getFilteredProducts()
            for (product in filteredProducts) {
                val palette = PanelDataCenter.getPalette(product.paletteId)
                val colors = PanelDataCenter.getColors(palette)
                if (colors == null) continue
                for (color in colors) {
                    val recommendCode = color.colorCode
                    val trimmedCode =
                        trimColorCode(
                            recommendCode
                        )

                    // Keep only colors listed in the product's recommended codes
                    val sixCharCodes = getSixCharCodes(product).map { it.lowercase() }
                    val lowerCaseTrimmedCode = trimmedCode.lowercase()
                    if (sixCharCodes.contains(lowerCaseTrimmedCode)) {
                        // Eye shadow gets the default intensity for the panel's own mode, not the
                        // product's. Lipstick takes the first stored intensity for the first
                        // recommended lipstick pattern and this palette, falling back to the
                        // lipstick default. Other modes keep the palette's intensity.
                        if (product.beautyMode === BeautyMode.EYE_SHADOW) {
                            color.setIntensity(defaultIntensity(getBeautyMode()))
                        } else if (product.beautyMode === BeautyMode.LIP_STICK) {
                            val l =
                                PanelDataCenter.getIntensities(
                                    getRecommendProductMisc().lipstickPatterns[0],
                                    product.paletteId
                                )
                            val intensity =
                                if (CollectionUtils.isEmpty(l)) defaultIntensity(product.beautyMode) else l[0]
                            color.setIntensity(intensity)
                        }
                        map[trimmedCode.lowercase()] = color
                    }
                }
            }
            map
        }.subscribeOn(YmkDatabase.queryScheduler)
    }

    /**
     * Keeps the last six characters of each code, so '00A1B2C3' gives 'A1B2C3'. Codes shorter than
     * six characters are logged first.
     */
    private fun getSixCharCodes(product: ProductItem): List<String> {
        val sixDigitCodes: MutableList<String> =
            ArrayList()
        for (code in product.colorCodes) {
            if (code.length < 6) {
                Log.logException(
                    TAG,
                    IllegalArgumentException("Color code has less than 6 characters!")
                )
            }
            sixDigitCodes.add(code.substring(code.length - 6))
        }
        return sixDigitCodes
    }

    /**
     * Select-all shows as selected when no product row is selected.
     */
    fun setSelectAllSelected(selected: Boolean) {
        selectAllView?.isSelected = selected
    }

    /**
     * Marks the adapter rows whose palette ID is in appliedProducts. Example: applied ['p2'] with
     * rows [p1, p2] selects position 1. With no match, select-all is selected and the info panel
     * is hidden.
     */
    private fun selectAppliedProducts() {
        val productsToUpdate: MutableList<Int> =
            ArrayList()
        for (i in 0 until productAdapter?.itemCount!!) {
            val itemId = productAdapter?.getItem(i)?.paletteId ?: ""
            if (appliedProducts.contains(itemId)) {
                productsToUpdate.add(i)
            }
        }

        if (!CollectionUtils.isEmpty(productsToUpdate)) {
            productAdapter?.setSelectedPositions(productsToUpdate)
            multiProductItemInfo.show()
        } else {
            setSelectAllSelected(true)
            multiProductItemInfo.hide()
        }
    }

    /**
     * On any tap, every row's non-empty palette ID is added to appliedProducts without duplicates,
     * whichever row was tapped. Only when nothing was selected are all rows selected,
     * updateSelection(true) called and the info shown. A tap while a selection exists changes only
     * the applied list. The trigger returns true every time.
     */
    open fun setupProductTrigger() {
        productAdapter?.setTrigger(SelectableAdapter.Trigger {
            val positions = ArrayList<Int>()
            for (i in 0 until productAdapter!!.itemCount) {
                positions.add(i)
                val itemId = productAdapter?.getItem(i)?.paletteId ?: ""
                if (!TextUtils.isEmpty(itemId) && !appliedProducts.contains(itemId)) {
                    appliedProducts.add(itemId)
                }
            }
            if (CollectionUtils.isEmpty(productAdapter!!.getSelectedPositions())) {
                productAdapter!!.setSelectedPositions(positions)
                updateSelection(true)
                setSelectAllSelected(false)
                multiProductItemInfo.show()
            }
            true
        })
    }

    /**
     * Selects the tapped pattern, then re-runs updateSelection with whether any product row is
     * selected. productAdapter must already exist here.
     */
    fun setupPatternTrigger() {
        patternAdapter?.setTrigger(SelectableAdapter.Trigger {
            patternAdapter?.select(it.adapterPosition)
            val selectedItemCount = productAdapter?.getSelectedCount()
            val selected = selectedItemCount!! > 0
            updateSelection(selected)
            true
        })
    }

    /**
     * Does nothing in this panel. The select-all handler and the pattern trigger call it with the
     * new selection state.
     */
    open fun updateSelection(selected: Boolean) {}

    /**
     * Works on a copy of BEAUTY_MODES. applyAiEffects sets colors and patterns per mode in the
     * CameraSession, then the kernel receives effect params built for the same modes. Passing
     * false pushes the default codes instead of the applied ones.
     */
    fun applyEffects(apply: Boolean) {
        val beautyModes: MutableList<BeautyMode> =
            ArrayList(ConsultationModeUnit.AiRecommendHelper.BEAUTY_MODES)
        applyAiEffects(apply, beautyModes, colorMap)
        val effectParams =
            mCameraUiInterface.makeupCamKernel.applyEffectCtrl.createEffectParams(beautyModes)
        mCameraUiInterface.makeupCamKernel
            .applyEffectParams(effectParams)
    }

    private fun showOverlay() {
        overlayView?.visibility = View.VISIBLE
    }

    private fun hideOverlay() {
        overlayView?.visibility = View.GONE
    }

    /**
     * Returns true here, so the pattern toggle is shown.
     */
    open fun isPanelVisible(): Boolean {
        return true
    }

    override fun getSubtitle(): String? {
        return null
    }

    companion object {
        internal const val TAG = "AIProductBasePanel"

        /**
         * Blush uses the CameraSession default truncated to Int; every other mode gets 80.
         */
        fun defaultIntensity(beautyMode: BeautyMode): Int {
            return if (beautyMode === BeautyMode.BLUSH) {
                CameraSession.getDefaultIntensity(beautyMode).toInt()
            } else {
                80
            }
        }

        /**
         * For each mode, it picks the applied or default codes, turns each into a PrimitiveColor
         * and stores the list and the 'ai_product' source in the camera. A color from
         * productColors is reused by its trimmed lowercase code, except for blush, which always
         * gets a fresh color at default intensity. It then picks and applies a pattern. Pattern
         * lookups may use blockingGet, which blocks the calling thread.
         */
        fun applyAiEffects(
            apply: Boolean,
            effects: List<BeautyMode>,
            productColors: HashMap<String, PrimitiveColor>
        ) {
            val camera = CameraSession.getInstance()
            for (mode in effects) {

                val recommendCodes: List<String> =
                    if (apply) getAppliedCodes(mode) else getDefaultCodes(mode)
                val colors = ArrayList<PrimitiveColor>()

                for (rawCode in recommendCodes) {

                    val code =
                        trimColorCode(rawCode).lowercase()

                    val color: PrimitiveColor


                    // Reuse the product color when the code is in the map
                    if (productColors.keys.contains(code) && mode != BeautyMode.BLUSH) {
                        color = productColors[code]!!
                    } else {
                        color = createPrimitiveColor(mode, rawCode)
                        color.setIntensity(defaultIntensity(mode))
                    }

                    colors.add(color)
                }
                camera.setProductSource(mode, "ai_product")
                camera.setColors(mode, colors)


                // Default pattern ID.
                val defaultPatternId: String?

                val products =
                    if (apply) getAiProducts() else emptyList()

                // Current pattern ID.
                val currentPatternId: String? = if (mode === BeautyMode.LIP_STICK) {
                    getLipstickPatternId(products)
                } else {
                    camera.getPatternId(mode)
                }
                // Lipstick takes the pattern of the first recommended lipstick product. When
                // defaults are applied, products is empty, so it falls back to the first
                // recommended lipstick pattern. Other modes keep the camera's current pattern. An
                // empty result falls back to the first ID from getPatterns. If there is none, the
                // mode is skipped: its colors stay set, but there is no pattern update and no
                // applyEffect.
                if (TextUtils.isEmpty(currentPatternId)) {
                    val patternIds =
                        getPatterns(mode).blockingGet()
                    if (CollectionUtils.isEmpty(patternIds)) {
                        continue
                    }

                    defaultPatternId = patternIds[0]
                } else {
                    defaultPatternId = currentPatternId
                }

                // Lipstick colors are replaced by the ones PanelDataCenter derives for the chosen
                // pattern. Eye-shadow colors are rebuilt by EyeShadowColorHelper from the chosen
                // pattern and the colors gathered above. Blush keeps the gathered colors.
                when (mode) {

                    BeautyMode.LIP_STICK -> {
                        val applyEffectRequest =
                            ApplyEffectRequest.Builder().setBeautyMode(mode).setSource(
                                "ai_product"
                            ).setPatternId(defaultPatternId).build()
                        camera.setPatternId(mode, defaultPatternId)
                        camera.setColors(mode, PanelDataCenter.getRequestColors(applyEffectRequest))
                    }

                    BeautyMode.BLUSH -> {
                        camera.setPatternId(mode, defaultPatternId)
                    }

                    BeautyMode.EYE_SHADOW -> {
                        camera.setPatternId(mode, defaultPatternId)
                        camera.setColors(
                            mode,
                            EyeShadowColorHelper.buildColors(defaultPatternId!!, "ai_product", colors)
                        )
                    }

                    else -> Log.e(TAG, "ai product doesn't support this beauty mode:$mode")
                }
                // Runs for every mode that reaches this point, including modes that only hit the
                // log branch.
                PanelDataCenter.updatePattern(mode, defaultPatternId)
                camera.applyEffect(mode)
            }
        }

        /**
         * Returns the pattern of the first lipstick product's palette, waiting for it with
         * blockingGet. Without a lipstick product, it returns the first recommended lipstick
         * pattern.
         */
        fun getLipstickPatternId(products: List<ProductItem>): String {
            if (!CollectionUtils.isEmpty(products)) {
                for (product in products) {
                    if (product.beautyMode === BeautyMode.LIP_STICK) {
                        val pattern = PanelDataCenter.getPatternOfPalette(product.paletteId).blockingGet()
                        return pattern.patternID
                    }
                }
            }
            return getRecommendProductMisc().lipstickPatterns[0]
        }

        /**
         * Builds one ProductItem per recommended product, in response order. Eye shadow keeps the
         * response's skuLink. Other modes get a link from the SKU data handler, which is passed
         * whether the SKU GUID is whitelisted.
         */
        fun getAiProducts(): List<ProductItem> {
            val aiRecommendResponse = ConsultationModeUnit.AiRecommendHelper.getPerfectColorModeResponse()

            val products = aiRecommendResponse.recommendProducts
            val list: MutableList<ProductItem> = ArrayList()
            for (productInfo in products) {
                val skuType = productInfo.skuType
                val productName = productInfo.productName
                val skuLink = productInfo.skuLink
                val skuGuid = productInfo.skuGuid
                val paletteGuid = productInfo.paletteGuid
                val codes = productInfo.colorCodes
                val beautyMode = SkuTemplateUtils.getBeautyModeForSku(skuType)
                var targetLink = skuLink
                if (beautyMode !== BeautyMode.EYE_SHADOW) {
                    targetLink =
                        SkuManager.getDataHandler().getSkuLink(skuGuid, SkuUnit2.isInWhiteList(skuGuid))
                }

                list.add(ProductItem(paletteGuid, targetLink, productName, codes, beautyMode))
            }
            return list
        }

        /**
         * Keeps the last six characters, so 'FF112233' becomes '112233'. Shorter codes are logged
         * and returned unchanged.
         */
        fun trimColorCode(colorCode: String): String {
            return if (colorCode.length < 6) {
                Log.logException(TAG, IllegalArgumentException("Color code has less than 6 characters!"))
                colorCode
            } else colorCode.substring(colorCode.length - 6)
        }

        /**
         * Blush and lipstick fall back to the default list when the recommended list is empty or
         * starts with null. Eye shadow merges per index, so [a, null, c] with defaults [x, y, z]
         * gives [a, y, c]; the result is as long as the recommended list. Other modes get an empty
         * list.
         */
        fun getAppliedCodes(beautyMode: BeautyMode): List<String> {
            var recommendCodes: List<String>
            when (beautyMode) {
                BeautyMode.BLUSH -> {
                    recommendCodes =
                        getRecommendProductMisc().blushColors
                    if (CollectionUtils.isEmpty(recommendCodes) || recommendCodes[0] == null) {
                        recommendCodes =
                            getRecommendProductMisc().defaultBlushColors
                    }
                }

                BeautyMode.LIP_STICK -> {
                    recommendCodes =
                        getRecommendProductMisc().lipstickColors
                    if (CollectionUtils.isEmpty(recommendCodes) || recommendCodes[0] == null) {
                        recommendCodes =
                            getRecommendProductMisc().defaultLipstickColors
                    }
                }

                BeautyMode.EYE_SHADOW -> {
                    val eyeShadowFirstPair =
                        getRecommendProductMisc().eyeShadowColors
                    val eyeShadowSecondPair =
                        getRecommendProductMisc().defaultEyeShadowColors
                    val eyeShadowCodes = ArrayList<String>()
                    for (i in eyeShadowFirstPair.indices) {
                        if (eyeShadowFirstPair[i] != null) {
                            eyeShadowCodes.add(eyeShadowFirstPair[i])
                        } else {
                            eyeShadowCodes.add(eyeShadowSecondPair[i])
                        }
                    }
                    recommendCodes = eyeShadowCodes
                }

                else -> recommendCodes = emptyList()
            }
            return recommendCodes
        }

        /**
         * Builds a color at the mode's default intensity. A lipstick code over six characters such
         * as '0A1BFF0000' gives red field 10, green field 27 and color #FF0000. Other modes drop
         * the first two characters of a longer code, so 'FF112233' parses as #112233.
         */
        fun createPrimitiveColor(
            beautyMode: BeautyMode,
            colorCode: String
        ): PrimitiveColor {
            var trimmedCode = colorCode
            return when (beautyMode) {
                // Lipstick codes longer than 6 characters carry two hex bytes before the color.
                BeautyMode.LIP_STICK -> if (colorCode.length > 6) {
                    val colorHex = colorCode.substring(4)
                    val r = colorCode.substring(0, 2)
                    val red = Integer.parseInt(r, 16)
                    val g = colorCode.substring(2, 4)
                    val green = Integer.parseInt(g, 16)
                    val color = Color.parseColor("#$colorHex")
                    PrimitiveColor(
                        color, defaultIntensity(beautyMode), "",
                        red, green, false, 0, PrimitiveColor.ColorSourceInfo.create(""), 0, ""
                    )
                } else {
                    val color = Color.parseColor("#$colorCode")
                    val primitiveColor = PrimitiveColor(
                        color,
                        defaultIntensity(beautyMode), null, -1, -1, false, 0, null, 0, null
                    )
                    primitiveColor.setIntensity(defaultIntensity(beautyMode))
                    primitiveColor
                }

                else -> {
                    if (colorCode.length > 6) {
                        trimmedCode = colorCode.substring(2)
                    }
                    val color = Color.parseColor("#$trimmedCode")
                    val primitiveColor = PrimitiveColor(
                        color,
                        defaultIntensity(beautyMode), null, -1, -1, false, 0, null, 0, null
                    )
                    primitiveColor.setIntensity(defaultIntensity(beautyMode))
                    primitiveColor
                }
            }
        }

        /**
         * Returns only the default codes, with no fallback. It is used when resetting effects, and
         * by PatternCountMatcher to count the expected colors.
         */
        fun getDefaultCodes(beautyMode: BeautyMode): List<String> {
            return when (beautyMode) {
                BeautyMode.BLUSH -> getRecommendProductMisc().defaultBlushColors

                BeautyMode.EYE_SHADOW -> getRecommendProductMisc().defaultEyeShadowColors

                BeautyMode.LIP_STICK -> getRecommendProductMisc().defaultLipstickColors

                else -> emptyList()
            }
        }

        /**
         * Gathers the brand's AI pattern GUIDs whose SKU type maps to the mode. Eye shadow keeps
         * only the GUIDs whose color count matches the default eye-shadow code count, checked when
         * subscribed. Lipstick ignores the GUIDs and uses the recommended lipstick patterns. Blush
         * returns them all, and other modes return an empty list.
         */
        fun getPatterns(beautyMode: BeautyMode): Single<List<String>> {
            val guids: MutableList<String> = ArrayList()
            val brand = ConsultationModeUnit.getBrandSetting()
            val info = brand.aiRecommend

            for (patterns in info.patterns) {
                val mode =
                    SkuTemplateUtils.getBeautyModeForSku(patterns.skuType)

                if (mode === beautyMode) {
                    guids.addAll(patterns.guidList)
                }
            }

            return when (beautyMode) {
                BeautyMode.EYE_SHADOW -> Observable.fromIterable(guids)
                    .filter(PatternCountMatcher(beautyMode)).toList()

                BeautyMode.LIP_STICK -> Single.just<List<String>>(getRecommendProductMisc().lipstickPatterns)
                BeautyMode.BLUSH -> Single.just<List<String>>(guids)
                else -> Single.just<List<String>>(emptyList())
            }
        }

        /**
         * Each call reads the current recommendation response again.
         */
        fun getRecommendProductMisc(): RecommendProductsResponse.Misc {
            val recommendResponse = ConsultationModeUnit.AiRecommendHelper.getPerfectColorModeResponse()
            return recommendResponse.recommendProductMisc
        }
    }
}
