/*
 * Shows consultation-mode makeup products as selectable rows, each with a product name, a faded
 * thumbnail and colour swatches. Each ProductItem picks its row layout by returning a ViewType
 * ordinal. The adapter hands the factories to ItemAdapter in enum order, so those ordinals line up
 * with the factory list. On each bind the adapter works out the selection state and a background
 * shape from the neighbouring rows. It then passes the item, that shape, the shared colorMap and a
 * ThumbnailWorker to ProductViewHolder.bind. bind draws the eye shadow swatches with a shimmer
 * badge, draws lipstick with a pattern mask (tinted and glossed when holographic), and gives any
 * other mode a single colour fill.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.google.common.base.Function
import com.google.common.cache.CacheBuilder
import com.google.common.cache.CacheLoader
import com.google.common.cache.LoadingCache
import com.makeramen.roundedimageview.RoundedImageView
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.PatternPaletteInfo
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ThumbnailWorker
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter.AdapterItem
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter.ViewHolder
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter.ViewHolderFactory
import com.pf.common.glide.transformation.AlphaTransformation
import com.pf.common.utility.Log
import com.pf.common.utility.ResourceUtils
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKPrimitiveData
import com.pf.ymk.model.YMKPrimitiveData.LipstickType
import java.util.Collections
import java.util.HashMap
import w.RoundedColorView
import w.TintableImageView

/**
 * colorMap is keyed by normalized shade codes, the same strings that are drawn as swatch colours,
 * and is only read to decide whether a shimmer badge shows.
 */
class AIProductAdapter(
    activity: Activity,
    items: List<AIProductAdapter.ProductItem>,
    private var colorMap: HashMap<String, YMKPrimitiveData.PrimitiveColor>
) :
    ItemAdapter<AIProductAdapter.ProductItem, AIProductAdapter.ProductViewHolder>(
        activity,
        listOf(*ViewType.values())
    ) {

    init {
        // The items are loaded during construction, so the adapter already holds its list before
        // the first bind.
        setItems(items)
    }

    fun getProductItem(position: Int): ProductItem? = getItem(position)

    /** The first picked product, or null when none is picked. */
    fun getSelectedProduct(): ProductItem? = if (hasValidSelection()) getItem(selectedPosition) else null

    /**
     * The selected positions are copied into a new list before sorting, so the caller gets an
     * ascending snapshot; for example, a selection of {4, 1} returns [1, 4].
     */
    fun getSelectedPositions(): List<Int> = ArrayList(selectedItems).sorted()

    /**
     * selectItems below is an alias for this method; both end in setSelectedItems.
     */
    fun setSelectedPositions(positions: List<Int>) {
        setSelectedItems(positions)
    }

    fun selectItems(positions: List<Int>) {
        setSelectedPositions(positions)
    }

    /**
     * Returns the ordinal chosen by ProductItem.getViewType, which picks the ViewType factory
     * whose layout this row inflates.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).getViewType()
    }

    /**
     * The base bind runs first, and the selection flags and background are applied after it.
     */
    override fun bindViewHolder(holder: ProductViewHolder, position: Int) {
        super.bindViewHolder(holder, position)
        // Activated and selected are both set from the same selection test, so drawables that
        // react to either state stay in step.
        holder.itemView.isActivated = isItemSelected(position)
        holder.itemView.isSelected = isItemSelected(position)
        // The background depends on the rows on either side, so selecting or clearing one row
        // changes how its neighbours should look; they only show the new shape once they are bound
        // again.
        val backgroundType = getBackgroundType(position)
        val item = getItem(position)
        // The worker is looked up on every bind and used for the lipstick pattern thumbnails.
        val worker = ThumbnailWorker.getInstance(activity)
        holder.bind(item, backgroundType, colorMap, worker)
    }

    // Neighbouring selected items share one joined background.
    private fun getBackgroundType(position: Int): BackgroundType {
        // Neighbour indices are passed to isItemSelected unchecked, including -1 for the first row
        // and one past the end for the last row.
        val leftPosition = position - 1
        val rightPosition = position + 1
        // With rows 3, 4 and 5 selected, row 3 gets LEFT, row 4 gets MIDDLE and row 5 gets RIGHT.
        // A selected row with no selected neighbour and any unselected row both get SINGLE.
        return if (!isItemSelected(position)) {
            BackgroundType.SINGLE
        } else {
            if (isItemSelected(leftPosition) && isItemSelected(rightPosition)) {
                BackgroundType.MIDDLE
            } else if (isItemSelected(leftPosition) && !isItemSelected(rightPosition)) {
                BackgroundType.RIGHT
            } else if (!isItemSelected(leftPosition) && isItemSelected(rightPosition)) {
                BackgroundType.LEFT
            } else BackgroundType.SINGLE
        }
    }

    /**
     * SINGLE is a standalone rounded background, while LEFT, MIDDLE and RIGHT join into one strip
     * across adjacent selected rows.
     */
    enum class BackgroundType {
        SINGLE, LEFT, RIGHT, MIDDLE
    }

    /**
     * Each constant inflates its own row layout. The inflater argument is ignored and a new one is
     * taken from the parent's context.
     */
    enum class ViewType : ViewHolderFactory<ProductViewHolder> {
        ONE_COLOR {
            override fun createViewHolder(
                inflater: LayoutInflater,
                group: ViewGroup
            ): ProductViewHolder {
                return inflateHolder(inflater, group)
            }

            fun inflateHolder(inflater: LayoutInflater, parent: ViewGroup): ProductViewHolder {
                // Because attachToRoot is false, the view only takes layout params from the parent
                // and is not added to it; the list adds it later.
                val convertView =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.consultation_product_item_1_color_layout,
                        parent,
                        false
                    )
                return ProductViewHolder(convertView!!)
            }

        },
        /**
         * Also used for eye shadow items whose colour count is not 1, 2 or 3.
         */
        MULTI_COLOR_1 {
            override fun createViewHolder(
                inflater: LayoutInflater,
                group: ViewGroup
            ): ProductViewHolder {
                return inflateHolder(inflater, group)
            }

            fun inflateHolder(inflater: LayoutInflater, parent: ViewGroup): ProductViewHolder {
                val convertView =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.consultation_product_item_multi_color_1_layout,
                        parent,
                        false
                    )
                return ProductViewHolder(convertView!!)
            }

        },
        MULTI_COLOR_2 {
            override fun createViewHolder(
                inflater: LayoutInflater,
                group: ViewGroup
            ): ProductViewHolder {
                return inflateHolder(inflater, group)
            }

            fun inflateHolder(inflater: LayoutInflater, parent: ViewGroup): ProductViewHolder {
                val convertView =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.consultation_product_item_multi_color_2_layout,
                        parent,
                        false
                    )
                return ProductViewHolder(convertView!!)
            }

        },
        MULTI_COLOR_3 {
            override fun createViewHolder(
                inflater: LayoutInflater,
                group: ViewGroup
            ): ProductViewHolder {
                return inflateHolder(inflater, group)
            }

            fun inflateHolder(inflater: LayoutInflater, parent: ViewGroup): ProductViewHolder {
                val convertView =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.consultation_product_item_multi_color_3_layout,
                        parent,
                        false
                    )
                return ProductViewHolder(convertView!!)
            }

        }
    }

    /**
     * paletteId is the cache key for holographic colour data, and colorCodes holds one entry per
     * swatch, read in order.
     */
    class ProductItem constructor(
        val paletteId: String,
        val productName: String,
        val imagePath: String,
        val colorCodes: List<String>,
        val beautyMode: BeautyMode
    ) : AdapterItem {

        /**
         * For example, EYE_SHADOW with 2 codes gives MULTI_COLOR_2, EYE_SHADOW with 0 or 4 codes
         * gives MULTI_COLOR_1, and LIP_STICK with any count gives ONE_COLOR.
         */
        override fun getViewType(): Int {
            return if (beautyMode == BeautyMode.EYE_SHADOW) {
                when (colorCodes.size) {
                    1 -> ViewType.MULTI_COLOR_1.ordinal
                    2 -> ViewType.MULTI_COLOR_2.ordinal
                    3 -> ViewType.MULTI_COLOR_3.ordinal
                    else -> ViewType.MULTI_COLOR_1.ordinal
                }
            } else {
                ViewType.ONE_COLOR.ordinal
            }
        }
    }

    /**
     * The views are found once when the holder is built. Each is declared non-null, so every
     * layout used here must contain all five ids or construction throws.
     */
    class ProductViewHolder constructor(itemView: View) : ViewHolder(itemView) {

        private val seriesText: TextView = itemView.findViewById(R.id.sku_series_text)
        private val seriesThumbnail: ImageView = itemView.findViewById(R.id.sku_series_thumbnail_image)
        private val productItemView: View = itemView.findViewById(R.id.productItem)
        private val colorItemMask: TintableImageView = itemView.findViewById(R.id.colorItemMask)
        private val colorGlossMask: View = itemView.findViewById(R.id.colorGlossMask)

        /**
         * The cache belongs to this holder, has no size limit, and loads holographic colour data
         * by palette id. A recycled holder reuses the entries it already loaded.
         */
        private val paletteExtraCache: LoadingCache<String, MakeupColorData> = CacheBuilder.newBuilder()
            .build(CacheLoader.from(Function<String, MakeupColorData> { paletteId ->
                PanelDataCenter.getColorData(LipstickType.HOLOGRAPHIC.getPatternId(), paletteId)
            }))

        fun bind(
            item: ProductItem,
            type: BackgroundType,
            colorMap: HashMap<String, YMKPrimitiveData.PrimitiveColor>,
            worker: ThumbnailWorker
        ) {

            // The when covers all four BackgroundType values, and a new drawable is fetched on
            // each bind.
            when (type) {
                AIProductAdapter.BackgroundType.SINGLE -> productItemView.background =
                    ResourceUtils.getDrawable(R.drawable.t0_consultation_item_normal_bg)
                AIProductAdapter.BackgroundType.LEFT -> productItemView.background =
                    ResourceUtils.getDrawable(R.drawable.t0_consultation_item_left_bg)
                AIProductAdapter.BackgroundType.RIGHT -> productItemView.background =
                    ResourceUtils.getDrawable(R.drawable.t0_consultation_item_right_bg)
                AIProductAdapter.BackgroundType.MIDDLE -> productItemView.background =
                    ResourceUtils.getDrawable(R.drawable.t0_consultation_item_middle_bg)
            }

            seriesText.text = item.productName
            // AlphaTransformation fades the thumbnail by the shade alpha, and ARGB_8888 keeps an
            // alpha channel for that fade to use.
            Glide.with(itemView).load(item.imagePath).apply(
                RequestOptions().transform(AlphaTransformation(getShadeAlpha(item))).format(
                    DecodeFormat.PREFER_ARGB_8888
                )
            ).into(seriesThumbnail)

            val colorSize = item.colorCodes.size
            // With no colour codes, the method returns after the name and thumbnail are set and
            // the swatch views are left unchanged.
            if (colorSize <= 0) return
            val mode = item.beautyMode
            when (mode) {
                BeautyMode.EYE_SHADOW -> {
                    // These branches fill swatches 1, 2 or 3 in code order. Any other count is
                    // only logged, and the row uses the MULTI_COLOR_1 layout.
                    when (colorSize) {
                        1 -> {
                            bindColor1(ConsultationMakeupUtils.normalizeColorCode(item.colorCodes[0]), colorMap)
                        }
                        2 -> {
                            bindColor1(ConsultationMakeupUtils.normalizeColorCode(item.colorCodes[0]), colorMap)
                            bindColor2(ConsultationMakeupUtils.normalizeColorCode(item.colorCodes[1]), colorMap)
                        }
                        3 -> {
                            bindColor1(ConsultationMakeupUtils.normalizeColorCode(item.colorCodes[0]), colorMap)
                            bindColor2(ConsultationMakeupUtils.normalizeColorCode(item.colorCodes[1]), colorMap)
                            bindColor3(ConsultationMakeupUtils.normalizeColorCode(item.colorCodes[2]), colorMap)
                        }
                        else -> {
                            Log.e("AIProductAdapter", "color size is unexpected!")
                        }
                    }
                }
                BeautyMode.LIP_STICK -> {
                    // This colour view is looked up on every bind rather than stored as a field.
                    val colorView = itemView.findViewById<View>(R.id.colorItemColor)
                    val themeColor = ConsultationMakeupUtils.normalizeColorCode(item.colorCodes[0])
                    // Color.parseColor throws IllegalArgumentException if the normalized code with
                    // a leading # is not a colour string it accepts.
                    colorView.setBackgroundColor(Color.parseColor("#$themeColor"))
                    // The pattern id is taken from a one-item list holding just this product.
                    val paletteType = ConsultationMakeupUtils.getPatternId(Collections.singletonList(item))
                    // Each step is skipped when the one before produced nothing: an empty pattern
                    // id gives no thumbnail name, and no name gives no bitmap.
                    val patternName: String? =
                        if (!TextUtils.isEmpty(paletteType)) LipstickType.getByPatternId(paletteType).getThumbnailPath() else null
                    val patternBitmap: BitmapDrawable? =
                        if (!TextUtils.isEmpty(patternName)) worker.getThumbnail(patternName!!) else null
                    // Holographic patterns are tinted with the palette colour and get a gloss layer.
                    if (YMKPrimitiveData.isHolographicPattern(paletteType) && patternBitmap != null) {
                        val makeupColorData =
                            loadPaletteInfo(item.paletteId, paletteExtraCache)
                        // NONE is the value loadPaletteInfo returns on failure, and in that case
                        // the tint falls back to DEFAULT_COLOR.
                        val color = if (makeupColorData != PatternPaletteInfo.NONE) {
                            makeupColorData.getColor()
                        } else {
                            YMKPrimitiveData.DEFAULT_COLOR
                        }

                        colorItemMask.setImageBitmap(patternBitmap.bitmap)
                        // The pattern bitmap acts as a mask tinted with the palette colour.
                        colorItemMask.setColorFilter(ColorStateList.valueOf(color))

                        val colorGlossBitmap: BitmapDrawable? =
                            ThumbnailWorker.getInstance(colorGlossMask).getThumbnail(YMKPrimitiveData.getGlossMaskPath())
                        colorGlossMask.background = BitmapDrawable(colorGlossMask.context.resources, colorGlossBitmap?.bitmap)
                        colorGlossMask.visibility = View.VISIBLE
                    } else {
                        // Clearing the gloss and the tint here keeps a recycled holder that last
                        // showed a holographic row from carrying its gloss layer and colour into a
                        // plain pattern row.
                        colorGlossMask.visibility = View.GONE
                        colorItemMask.setImageDrawable(BitmapDrawable(colorItemMask.context.resources, patternBitmap?.bitmap))
                        colorItemMask.clearTint()
                    }
                }
                else -> {
                    // Modes other than eye shadow and lipstick only get the first code as a flat
                    // fill; no pattern or gloss is set.
                    val colorView = itemView.findViewById<View>(R.id.colorItemColor)
                    val themeColor = ConsultationMakeupUtils.normalizeColorCode(item.colorCodes[0])
                    colorView.setBackgroundColor(Color.parseColor("#$themeColor"))
                }
            }
        }

        /**
         * Any failure from the loader, including a loader that returns null (which Guava reports
         * as an exception), becomes NONE, so a missing palette never stops the bind.
         */
        private fun loadPaletteInfo(
            paletteId: String,
            paletteExtraCache: LoadingCache<String, MakeupColorData>
        ): MakeupColorData {
            try {
                return paletteExtraCache.get(paletteId)
            } catch (e: Throwable) {
                return PatternPaletteInfo.NONE
            }
        }

        /**
         * Eye shadow thumbnails are drawn at 0.7 alpha, and every other mode at 0.75.
         */
        private fun getShadeAlpha(item: ProductItem): Double {
            return when (item.beautyMode) {
                BeautyMode.EYE_SHADOW -> 0.7
                else -> 0.75
            }
        }

        /**
         * shadeId is both the colorMap key and the hex drawn in the swatch. The shimmer badge
         * shows only when the map has an entry for that key and it reports shimmer; a missing key
         * hides the badge.
         */
        private fun bindColorView(
            shadeId: String,
            parentView: View,
            colorMap: HashMap<String, YMKPrimitiveData.PrimitiveColor>
        ) {
            val highlight = parentView.findViewById<RoundedColorView>(R.id.colorView)
            val badge = parentView.findViewById<RoundedImageView>(R.id.textureShimmerImageView)
            val primitiveColor = colorMap[shadeId]
            badge.visibility = if (primitiveColor?.isShimmer() == true) View.VISIBLE else View.GONE
            val themeColor = shadeId
            highlight.setColor(Color.parseColor("#$themeColor"))
        }

        /**
         * color1, color2 and color3 are containers that share the same child ids, so each helper
         * only picks the container and bindColorView fills it.
         */
        private fun bindColor1(
            shadeId: String,
            colorMap: HashMap<String, YMKPrimitiveData.PrimitiveColor>
        ) {
            val parentView = itemView.findViewById<View>(R.id.color1)
            bindColorView(shadeId, parentView, colorMap)
        }

        private fun bindColor2(
            shadeId: String,
            colorMap: HashMap<String, YMKPrimitiveData.PrimitiveColor>
        ) {
            val parentView = itemView.findViewById<View>(R.id.color2)
            bindColorView(shadeId, parentView, colorMap)
        }

        private fun bindColor3(
            shadeId: String,
            colorMap: HashMap<String, YMKPrimitiveData.PrimitiveColor>
        ) {
            val parentView = itemView.findViewById<View>(R.id.color3)
            bindColorView(shadeId, parentView, colorMap)
        }
    }

    companion object {
    }
}
