/*
 * Shows product labels (brand, product name and item name) for a list of palette ids in a
 * RecyclerView inside a given panel. The adapter makes one item per palette id, and each item
 * starts with a shared empty ProductInfo. The first bind of such an item hides its row, shows a
 * busy indicator and builds the real info on an IO thread from SKU metadata and the local
 * database. Back on the main thread, the item stores the result and the row is rebound, which
 * fills in and shows the labels. show and hide only change the list's visibility.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PaletteInfoDao
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter
import com.pf.common.rx.RxConsumers
import com.pf.common.utility.CollectionUtils
import com.pf.ymk.model.BeautyMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Arrays
import java.util.concurrent.Callable

class MultiProductItemInfoUnit(activity: Activity, beautyMode: BeautyMode, panel: View?, paletteIds: List<String>, showBrandName: Boolean) {
    /**
     * panel must not be null, because the !! throws. If the panel has no product_color_holder
     * view, recyclerView is null and show and hide do nothing.
     */
    private val recyclerView: RecyclerView? = panel!!.findViewById<RecyclerView>(R.id.product_color_holder)

    init {
        recyclerView?.setAdapter(MultiProductItemInfoAdapter(activity, beautyMode, paletteIds, showBrandName))
    }

    fun show() {
        recyclerView?.setVisibility(View.VISIBLE)
    }

    fun hide() {
        // INVISIBLE keeps the list's layout space, unlike GONE.
        recyclerView?.setVisibility(View.INVISIBLE)
    }

    /**
     * The super constructor gets every ViewType as a holder factory list, so a view type's ordinal
     * is its index in that list.
     */
    internal class MultiProductItemInfoAdapter(activity: Activity, private val beautyMode: BeautyMode, paletteIds: Collection<String>, private val showBrandName: Boolean) : ItemAdapter<MultiProductItemInfoAdapter.ProductItem, MultiProductItemInfoAdapter.ProductViewHolder>(activity, Arrays.asList<ViewType>(*ViewType.values())) {

        init {
            populate(paletteIds)
        }

        /**
         * Makes one ProductItem per palette id, in the collection's order, so a duplicate id gives
         * a duplicate row. An empty collection gives an empty list.
         */
        private fun populate(paletteIds: Collection<String>) {
            val itemList = ArrayList<ProductItem>()
            if (!CollectionUtils.isEmpty(paletteIds)) {
                for (paletteId in paletteIds) {
                    itemList.add(ProductItem(paletteId, beautyMode))
                }
            }
            setItems(itemList)
        }

        override fun bindViewHolder(holder: ProductViewHolder, i: Int) {
            super.bindViewHolder(holder, i)
            val item = getItem(i)
            bindItem(holder, item, i)
        }

        /**
         * The == test matches only the shared EMPTY instance, because ProductInfo does not
         * override equals. A loaded info whose strings are all blank therefore does not trigger
         * another load; it just shows a visible row with every label gone.
         */
        fun bindItem(holder: ProductViewHolder, item: ProductItem, adapterPosition: Int) {
            val productInfo = item.productInfo
            if (productInfo == ProductInfo.empty) {
                // hide the item until its product info is loaded
                val busyIndicator = (getActivity() as BaseFragmentActivity).showBusyIndicator()
                holder.itemView.visibility = View.INVISIBLE

                // load the product info off the main thread, then rebind the item
                io.reactivex.Single.fromCallable(Callable<ProductInfo> { buildProductInfo(item.beautyMode, item.paletteId) }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(Action { busyIndicator.close() }).subscribe(RxConsumers.wrap(Consumer<ProductInfo> { loadedInfo -> item.productInfo = loadedInfo; notifyItemChanged(adapterPosition) }))

            } else {
                holder.itemView.visibility = View.VISIBLE
                bindProductTexts(holder, productInfo)
            }
        }

        /**
         * Each label is shown only when its text is non-empty, and otherwise it is GONE so it
         * takes no space. The brand label also needs showBrandName to be true.
         */
        private fun bindProductTexts(holder: ProductViewHolder, productInfo: ProductInfo) {
            if (showBrandName && !TextUtils.isEmpty(productInfo.brandName)) {
                holder.brandNameView.setText(productInfo.brandName)
                holder.brandNameView.setVisibility(View.VISIBLE)
            } else {
                holder.brandNameView.setVisibility(View.GONE)
            }

            if (!TextUtils.isEmpty(productInfo.productName)) {
                holder.productNameView.setText(productInfo.productName)
                holder.productNameView.setVisibility(View.VISIBLE)
            } else {
                holder.productNameView.setVisibility(View.GONE)
            }

            if (!TextUtils.isEmpty(productInfo.itemName)) {
                holder.itemNameView.setText(productInfo.itemName)
                holder.itemNameView.setVisibility(View.VISIBLE)
            } else {
                holder.itemNameView.setVisibility(View.GONE)
            }

        }

        /**
         * Every row uses the single PRODUCT_ITEM factory.
         */
        override fun getItemViewType(i: Int): Int {
            return ViewType.PRODUCT_ITEM.ordinal
        }

        internal enum class ViewType : SelectableAdapter.ViewHolderFactory<ProductViewHolder> {

            PRODUCT_ITEM {
                override fun createViewHolder(inflater: LayoutInflater, container: ViewGroup): ProductViewHolder {
                    return inflateViewHolder(inflater, container)
                }

                fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ProductViewHolder {
                    // The layout is inflated with the parent's context rather than the inflater
                    // argument. attachToRoot is false because the RecyclerView attaches the row
                    // itself.
                    val holderView = LayoutInflater.from(parent.context).inflate(R.layout.multi_product_label, parent, false)
                    return ProductViewHolder(holderView)
                }
            }
        }

        internal class ProductItem(val paletteId: String, val beautyMode: BeautyMode) : ItemAdapter.AdapterItem {
            /**
             * Holds the shared empty sentinel until a load replaces it. bindItem reads this value
             * to choose between loading and showing the labels.
             */
            var productInfo: ProductInfo = ProductInfo.empty
                set(newProductInfo) {
                    field = newProductInfo
                }
        }

        internal class ProductViewHolder(itemView: View) : SelectableAdapter.ViewHolder(itemView, false) {
            val brandNameView: TextView
            val productNameView: TextView
            val itemNameView: TextView

            init {
                // The three label views are looked up once per holder and reused on every rebind.
                brandNameView = itemView.findViewById(R.id.productBrandName) as TextView
                productNameView = itemView.findViewById(R.id.productName) as TextView
                itemNameView = itemView.findViewById(R.id.productItemName) as TextView
            }
        }
    }

    class ProductInfo(private val metadata: SkuMetadata, val itemName: String, val productName: String, val brandName: String, private val featureType: String) {

        companion object {

            /**
             * A single shared instance, so that bindItem can recognise "not loaded yet" by
             * identity.
             */
            private val EMPTY = ProductInfo(SkuManager3.PERFECT_SKU, "", "", "", "")

            val empty: ProductInfo
                get() {
                    return EMPTY
                }
        }

    }

    companion object {

        /**
         * Runs on the IO scheduler from bindItem. The strings stay empty unless the SKU guid is
         * neither "Perfect" nor empty and the palette id is non-empty. For example, a guid of
         * "Perfect" gives a ProductInfo with only its metadata set, and the row shows no labels.
         */
        private fun buildProductInfo(beautyMode: BeautyMode, paletteId: String): ProductInfo {
            val skuMetadata = SkuManager.getDataHandler().getSkuMetadata(beautyMode.featureType.toString(), paletteId, SkuUnit.getSkuWhiteList())
            val skuGuid = skuMetadata.skuGUID
            var featureType = ""
            var itemName = ""
            var brandName = ""
            var productName = ""

            // no product info for an empty or "Perfect" SKU
            if ("Perfect" != skuGuid && !TextUtils.isEmpty(skuGuid) && !TextUtils.isEmpty(paletteId)) {
                featureType = beautyMode.featureType.toString()

                // The whitelist flag for this guid is passed along with the guid and palette id.
                val skuItemName = SkuManager.getDataHandler().getSkuItemLongName(skuGuid, paletteId, SkuUnit.isInWhiteList(skuGuid))

                // without a SKU item name, resolve one from the beauty mode
                itemName = if (TextUtils.isEmpty(skuItemName)) resolveItemName(beautyMode, skuGuid, paletteId) else skuItemName

                // Prefers the SKU's long name and falls back to its short name.
                productName = getDisplayName(skuMetadata)


                // The brand comes from the metadata's vendor.
                brandName = skuMetadata.vendor
            }
            return ProductInfo(skuMetadata, itemName, productName, brandName, featureType)
        }

        /**
         * Colour-type modes use the palette's colour number. Accessory modes use the pattern's
         * localized name. Every other mode, FACE_CONTOUR, EYE_SHADOW and EYE_CONTACT included,
         * asks the SKU data handler for its item name.
         */
        private fun resolveItemName(beautyMode: BeautyMode, skuGuid: String, patternId: String): String {
            var itemName: String

            when (beautyMode) {
                BeautyMode.BLUSH, BeautyMode.SKIN_TONER, BeautyMode.EYE_LINES, BeautyMode.EYE_LASHES, BeautyMode.EYE_BROW, BeautyMode.LIP_STICK, BeautyMode.HAIR_DYE -> itemName = getColorNumber(patternId)
                BeautyMode.WIG, BeautyMode.EYE_WEAR, BeautyMode.HAIR_BAND, BeautyMode.NECKLACE, BeautyMode.EARRINGS, BeautyMode.HAT -> itemName = getLocalizedName(patternId)
                BeautyMode.FACE_CONTOUR, BeautyMode.EYE_SHADOW, BeautyMode.EYE_CONTACT -> itemName = SkuManager.getDataHandler().getSkuItemName(skuGuid, patternId, SkuUnit.isInWhiteList(skuGuid))
                else -> itemName = SkuManager.getDataHandler().getSkuItemName(skuGuid, patternId, SkuUnit.isInWhiteList(skuGuid))
            }
            return itemName
        }

        private fun getDisplayName(skuMetadata: SkuMetadata): String {
            // prefer the long name
            var productName = skuMetadata.skuLongName
            // fall back to the short name if the long one is empty
            if (TextUtils.isEmpty(productName)) {
                productName = skuMetadata.skuName
            }
            return productName
        }

        private fun getColorNumber(colorId: String): String {
            // Looks up the palette row by id in the readable database.
            val paletteInfo = PaletteInfoDao.PaletteInfoLoader.query(YmkDatabase.getReadableDatabase(), colorId)
            // If no palette row exists, the result is "", which leaves the item-name label hidden.
            return if (paletteInfo == null) "" else paletteInfo.colorNumber
        }

        private fun getLocalizedName(patternId: String): String {
            // The pattern is looked up through PatternInfoDao.PaletteDatabase.
            val pattern = PatternInfoDao.PaletteDatabase.query(YmkDatabase.getReadableDatabase(), patternId)
            // If no pattern is found, the result is "". Otherwise the stored name goes through
            // PanelDataCenter.LocalizedName to get the text for the current locale.
            return if (pattern != null) PanelDataCenter.LocalizedName(pattern.name).localeText else ""
        }
    }
}
